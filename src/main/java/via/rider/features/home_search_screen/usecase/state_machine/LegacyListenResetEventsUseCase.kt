/*
 * Narrows the trip state machine's non-null events to the legacy pickup and dropoff resets. Each
 * event passes through unchanged, so the collector can tell which side was reset.
 */
package via.rider.features.home_search_screen.usecase.state_machine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.legacy.LegacyResetDropoffEvent
import via.rider.statemachine.events.legacy.LegacyResetPickupEvent
import via.statemachine.Event

/**
 * The legacy pickup and dropoff resets dispatched to the trip state machine, after which the home
 * search starts over.
 */
class LegacyListenResetEventsUseCase {

    /**
     * The singleton is fetched when events is called, not when the flow is collected.
     */
    fun events(): Flow<Event<*>> =
        TripStateMachine.getInstance()
            .eventFlow
            .filterNotNull()
            .filter { it is LegacyResetPickupEvent || it is LegacyResetDropoffEvent }
}
