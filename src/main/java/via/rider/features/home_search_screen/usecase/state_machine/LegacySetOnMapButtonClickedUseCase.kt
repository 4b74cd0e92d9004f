/*
 * Dispatches a set-on-map click event with no payload to the shared trip state machine; execute
 * keeps no state, so every call sends exactly one event.
 */
package via.rider.features.home_search_screen.usecase.state_machine

import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.idle.ClickSetOnMapEvent
import via.statemachine.Event

/**
 * Tells the trip state machine that the rider chose to set the address on the map.
 */
class LegacySetOnMapButtonClickedUseCase {

    fun execute() {
        TripStateMachine.getInstance().dispatch(Event.Builder(ClickSetOnMapEvent::class.java))
    }
}
