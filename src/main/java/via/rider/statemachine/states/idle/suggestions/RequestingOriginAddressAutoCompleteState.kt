package via.rider.statemachine.states.idle.suggestions

import android.view.View
import via.rider.statemachine.payload.EditIdleAddressStatePayload

/**
 * Origin editing state while the suggestions for the typed text are requested.
 */
class RequestingOriginAddressAutoCompleteState : EditOriginAddressState<EditIdleAddressStatePayload>() {

    /**
     * The suggestions progress shows while the request runs.
     */
    override fun getAddressesSuggestionsProgressVisibility(): Int = View.VISIBLE
}
