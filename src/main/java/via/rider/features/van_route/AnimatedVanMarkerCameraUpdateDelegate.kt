/*
 * Combines the map's zoom state with the van's positions and passes each position on only while
 * the zoom state counts as following the van. It reports STARTED as its lifecycle state. It
 * launches one coroutine in the given scope, which collects for as long as that scope lives.
 */
package via.rider.features.van_route

import androidx.lifecycle.Lifecycle
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import via.rider.features.zoom_button.model.InRideZoomSpec
import via.rider.features.zoom_button.model.ZoomState
import via.rider.features.zoom_button.model.type.InRideZoomType
import via.rider.util.coroutines.CollectDelegate
import via.rider.viewmodel.MainFlowMapAdapter

/**
 * While the map follows the van (the zoom frames the van's position, or the rider is on board and
 * the camera shows the ride), every new van position is handed to [onVanLocationChanged], which
 * moves the camera with the van.
 */
class AnimatedVanMarkerCameraUpdateDelegate(
    private val mainFlowMapAdapter: MainFlowMapAdapter,
    private val vanLocations: Flow<LatLng?>,
    private val onVanLocationChanged: (LatLng) -> Unit,
) : CollectDelegate {

    override val lifecycleState: Lifecycle.State = Lifecycle.State.STARTED

    override suspend fun run(scope: CoroutineScope) {
        scope.launch {
            // combine emits once both flows have a value and again when either changes. So a zoom
            // switch to following the van re-sends the latest position at once, and null positions
            // are dropped before they reach it.
            combine(mainFlowMapAdapter.zoomState, vanLocations.filterNotNull()) { zoomState, location ->
                zoomState to location
            }
                .filter { (zoomState, _) -> isFollowingVan(zoomState) }
                .collect { (_, location) -> onVanLocationChanged(location) }
        }
    }

    /**
     * True while the ride is in progress, or while a fallback zoom result is currently framing the
     * van's location. Any other zoom state pauses the updates.
     */
    private fun isFollowingVan(zoomState: ZoomState): Boolean =
        zoomState == ZoomState.RideInProgress ||
            zoomState is ZoomState.ZoomResultWithFallback &&
            zoomState.currentZoomState == InRideZoomSpec(InRideZoomType.VAN_LOCATION)
}
