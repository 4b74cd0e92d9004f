/*
 * Turns a clear of the pickup or dropoff field into the matching click-clear event on the trip
 * state machine. When the rider cleared the field, it first saves the current state under a fixed
 * key. Auto-clears dispatch the same event without saving that state.
 */
package via.rider.features.home_search_screen.usecase.state_machine

import via.rider.model.AddressType
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.idle.ClickClearDestinationAddressInputEvent
import via.rider.statemachine.events.idle.ClickClearOriginAddressInputEvent
import via.statemachine.Event

/**
 * Tells the trip state machine that the pickup or dropoff address was cleared.
 */
class LegacyClearSelectedSuggestionUseCase {

    /**
     * Looked up on every access, so each call reaches whatever instance getInstance returns at
     * that moment.
     */
    private val stateMachine: TripStateMachine
        get() = TripStateMachine.getInstance()

    /**
     * A clear the rider asked for (not [isAutoClearing]) is marked with the current state under
     * the clear button's key, as the address fields do, so the empty text that follows is not
     * taken for a second clear. Address types other than pickup and dropoff clear nothing.
     */
    fun clear(addressType: AddressType, isAutoClearing: Boolean) {
        // Picks the event class and its saved-state key together, so both always belong to the
        // same field; any other type returns before anything is saved or sent.
        val (eventClass, savedStateKey) = when (addressType) {
            AddressType.PICKUP ->
                ClickClearOriginAddressInputEvent::class.java to CLEAR_ORIGIN_SAVED_STATE_KEY
            AddressType.DROPOFF ->
                ClickClearDestinationAddressInputEvent::class.java to CLEAR_DESTINATION_SAVED_STATE_KEY
            else -> return
        }
        if (!isAutoClearing) {
            // The state is saved before the dispatch, so the saved value is the state from before
            // the clear.
            stateMachine.savePreviousState(savedStateKey, stateMachine.state)
        }
        stateMachine.dispatch(Event.Builder(eventClass).setPayload(""))
    }

    private companion object {
        const val CLEAR_ORIGIN_SAVED_STATE_KEY =
            "via.rider.viewmodel.AddressesViewModel.CLICK_CLEAR_ORIGIN_ADDRESS_INPUT_SAVED_STATE_KEY"
        const val CLEAR_DESTINATION_SAVED_STATE_KEY =
            "via.rider.viewmodel.AddressesViewModel.CLICK_CLEAR_DESTINATION_ADDRESS_INPUT_SAVED_STATE_KEY"
    }
}
