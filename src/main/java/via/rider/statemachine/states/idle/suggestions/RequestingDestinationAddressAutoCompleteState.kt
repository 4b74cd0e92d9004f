package via.rider.statemachine.states.idle.suggestions

import android.view.View
import via.rider.statemachine.payload.EditIdleAddressStatePayload

/**
 * Destination editing state while the suggestions for the typed text are requested.
 */
class RequestingDestinationAddressAutoCompleteState : EditDestinationAddressState<EditIdleAddressStatePayload>() {

    /**
     * The suggestions progress shows while the request runs.
     */
    override fun getAddressesSuggestionsProgressVisibility(): Int = View.VISIBLE
}
