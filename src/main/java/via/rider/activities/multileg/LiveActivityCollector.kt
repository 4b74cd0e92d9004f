/*
 * Applies each live ride state to the trip details model. It first sets zoom to ride-in-progress
 * when the repository reports an accepted or boarded status. For accepted rides it also syncs the
 * passenger count. Single-mode rides then update the waiting or boarded view and the route before
 * the state is applied. Inter-modal rides either finish on a FINISHED Via status, or refresh the
 * route, load legs by proposal and apply the state.
 */
package via.rider.activities.multileg

import kotlinx.coroutines.flow.FlowCollector
import via.rider.ViaRiderApplication
import via.rider.eventbus.event.ClearEvent
import via.rider.eventbus.event.DismissEvent
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.features.zoom_button.model.ZoomState
import via.rider.frontend.entity.ride.RideStatus

internal class LiveActivityCollector(
    private val model: TripDetailsViewModel
) : FlowCollector<CurrentRideState> {
    override suspend fun emit(value: CurrentRideState) {
        val supplier = value.rideSupplier
        val details = value.rideDetails
        val isInterModal = value.interModalData != null
        val status = details?.rideStatus
        // Checks the repository rather than this value, so zoom can switch even when this state's
        // own status is neither.
        if (model.currentRideStateRepository.isAnyStatus(RideStatus.ACCEPTED) ||
            model.currentRideStateRepository.isAnyStatus(RideStatus.BOARDED)
        ) {
            model.zoomState.value = ZoomState.RideInProgress
        }
        if (value.detailsRideStatus == RideStatus.ACCEPTED) {
            value.rideInfo?.passengers?.let { passengers ->
                val count = passengers.toInt()
                // Updates only on a change: for example, 3 passengers against a stored 3 does
                // nothing.
                if (count != model.rideRequestState.passengerCount.value) {
                    model.rideRequestState.updatePassengerCount(count)
                }
            }
        }
        if (!isInterModal) {
            when (status) {
                RideStatus.ACCEPTED -> {
                    // The !! holds because status was read through details, so a non-null ACCEPTED
                    // means details exists.
                    model.updateWaitForRide(details!!, supplier)
                    model.vanRouteRepository.updateRouteIfNeeded(value)
                }
                RideStatus.BOARDED -> {
                    model.updateBoarded(details!!)
                    model.vanRouteRepository.updateRouteIfNeeded(value)
                }
                else -> Unit
            }
            // Runs for every non-inter-modal state, whatever its status.
            model.applyCurrentRideState(value)
            return
        }
        // Inter-modal leg that is neither accepted nor boarded: only a finished Via ride is handled
        if (status != RideStatus.ACCEPTED && status != RideStatus.BOARDED) {
            if (value.interModalData?.viaRideStatus == "FINISHED") {
                model.updateFinished()
                ViaRiderApplication.getInstance().getEventBus().post(ClearEvent())
                if (model.tripScreenState.isShown.value == true) {
                    ViaRiderApplication.getInstance().getEventBus().post(DismissEvent())
                }
            }
            return
        }
        model.vanRouteRepository.updateRouteIfNeeded(value)
        val proposalUUID = value.interModalData?.proposalUUID
        val isAccepted = status == RideStatus.ACCEPTED
        if (proposalUUID != null) {
            model.loadLegs(proposalUUID, details!!, status, supplier, isAccepted)
        }
        model.applyCurrentRideState(value)
    }
}
