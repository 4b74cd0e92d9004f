package via.rider.activities.multileg

import java.util.Collections
import via.rider.ViaRiderApplication
import via.rider.eventbus.event.RouteDisplayEvent
import via.rider.frontend.entity.directions.LegDetails
import via.rider.frontend.entity.ride.RideDetails
import via.rider.frontend.response.MultilegProposalResponse

private class LoadLegsRouteAction(
    private val viewModel: TripDetailsViewModel,
    private val currentRideDetails: RideDetails,
    private val shouldShowViaLegArc: Boolean
) : Function1<MultilegProposalResponse, Unit> {
    public override fun invoke(response: MultilegProposalResponse) {
        viewModel.imLateState.value = viewModel.imLateDataObjectMapper.mapToImLateModel(response)
        val legsData: List<LegDetails>? = response.legs
        if (legsData != null) {
            // Leg ETAs are adjusted against the ride details captured when this action was built,
            // not against newer ones.
            val adjustedLegsData =
                viewModel.applyCurrentPickupEta(legsData, currentRideDetails)
            ViaRiderApplication.getInstance().eventBus.post(
                RouteDisplayEvent(
                    true,
                    Collections.unmodifiableList(adjustedLegsData),
                    shouldShowViaLegArc
                )
            )
        }
    }
}
