package via.rider.features.home_search_screen.usecase.state_machine

import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.idle.DestinationIsReadyForProposalEvent
import via.statemachine.Event

/*
 LegacyListenPickupAndDropOffSetUseCase:
 Observes DestinationIsReadyForProposalEvent from the legacy TripStateMachine singleton
 to know when both pickup and dropoff are set in the idle state.
*/
@StabilityInferred(parameters = 1)
class LegacyListenPickupAndDropOffSetUseCase {

    /**
     * Reads the singleton on each call rather than the injected instance. Only
     * DestinationIsReadyForProposalEvent passes, but the flow stays typed as Event, so collectors
     * must cast.
     */
    fun observeDestinationReadyEvents(): Flow<Event<*>> =
        TripStateMachine.getInstance()
            .eventFlow
            .filterNotNull()
            .filter { it is DestinationIsReadyForProposalEvent }
}
