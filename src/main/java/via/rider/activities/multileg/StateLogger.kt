/*
 * A singleton collector that writes each trip route request state to the trip details debug log,
 * using the state's string form as the message.
 */
package via.rider.activities.multileg

import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.common.viewmodel.RequestState
import via.rider.features.trip_details.model.TripRouteUIModel

internal object StateLogger : FlowCollector<RequestState<TripRouteUIModel?>> {
    override suspend fun emit(value: RequestState<TripRouteUIModel?>) = logRequestState(value)

    private fun logRequestState(state: RequestState<TripRouteUIModel?>) {
        TripDetailsViewModel.logger.debug("RequestState Emitted: $state")
    }
}
