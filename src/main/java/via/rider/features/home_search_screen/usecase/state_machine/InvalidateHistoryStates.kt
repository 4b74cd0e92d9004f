/*
 * Clears the address-editing states from the injected trip state machine's history with two
 * removals by class: one for the origin editor and one for the destination editor.
 */
package via.rider.features.home_search_screen.usecase.state_machine

import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.states.idle.suggestions.EditDestinationAddressState
import via.rider.statemachine.states.idle.suggestions.EditOriginAddressState

/**
 * Drops the address editing states from the trip state machine's history, so going back after
 * the home search was reset does not return to an address being edited.
 */
class InvalidateHistoryStates(private val stateMachine: TripStateMachine) {

    fun invalidate() {
        stateMachine.removeStateFromHistoryByClassType(EditOriginAddressState::class.java)
        stateMachine.removeStateFromHistoryByClassType(EditDestinationAddressState::class.java)
    }
}
