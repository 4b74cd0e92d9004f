/*
 * Dispatches a swap event with no payload to the shared trip state machine, once per call to swap;
 * the class keeps no state of its own.
 */
package via.rider.features.home_search_screen.usecase.state_machine

import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.idle.ClickSwapOriginAndDestinationEvent
import via.statemachine.Event

/**
 * Tells the trip state machine to swap the origin and the destination.
 */
class LegacySwapUseCase {

    fun swap() {
        TripStateMachine.getInstance().dispatch(Event.Builder(ClickSwapOriginAndDestinationEvent::class.java))
    }
}
