/*
 * Shows or hides the map's my-location dot as the current ride state changes. run launches a
 * coroutine in the given scope that feeds every emission of rideStateFlow to a private collector.
 * The collector looks up the map controller at that moment and decides from the ride status
 * whether the dot should show. It applies that choice only when location permissions are reported
 * present.
 */
package via.rider.features.map.delegates

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import via.rider.controllers.googlemap.RideMapController
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.frontend.entity.ride.RideStatus
import via.rider.infra.logging.ViaLogger
import via.rider.util.PermissionsHelper
import via.rider.util.coroutines.CollectDelegate

@StabilityInferred(parameters = 0)
class MyLocationDotVisibilityDelegate(
    private val context: Context,
    private val currentRideStateRepository: RideStateReader,
    private val googleMapControllerCallback: () -> RideMapController?,
) : CollectDelegate {
    override val lifecycleState: Lifecycle.State
        get() = Lifecycle.State.STARTED
    private val logger = ViaLogger.getLogger(MyLocationDotVisibilityDelegate::class.java)

    /**
     * Lint's permission warning is suppressed here, and the check that guards setMyLocationVisible
     * runs inside the collector.
     */
    @SuppressLint("MissingPermission")
    override suspend fun run(scope: CoroutineScope) {
        scope.launch {
            currentRideStateRepository.rideStateFlow.collect(LocationDotCollector(this@MyLocationDotVisibilityDelegate))
        }
    }

    private class LocationDotCollector(
        private val delegate: MyLocationDotVisibilityDelegate
    ) : FlowCollector<CurrentRideState> {
        override suspend fun emit(value: CurrentRideState) {
            handleRideState(value)
        }

        private suspend fun handleRideState(rideState: CurrentRideState) {
            // The callback is called for each emission, so a controller that appears after
            // collection starts is picked up, and a null one skips this state.
            val controller = delegate.googleMapControllerCallback()
            if (controller == null) {
                delegate.logger.warning("googleMapController is null - can't show location dot")
                return
            }

            // The dot is hidden while the rider is on board
            val showDot = rideState.detailsRideStatus != RideStatus.BOARDED
            val permissionMissing = !PermissionsHelper.hasPermissions(
                delegate.context,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
            // Without permission the dot keeps its last visibility, and the warning is logged only
            // when the dot would have been shown, so a BOARDED state logs nothing.
            if (permissionMissing) {
                if (showDot) {
                    delegate.logger.warning("Could not show location dot, as permissions are missing")
                }
                return
            }

            controller.setMyLocationVisible(showDot)
        }
    }
}
