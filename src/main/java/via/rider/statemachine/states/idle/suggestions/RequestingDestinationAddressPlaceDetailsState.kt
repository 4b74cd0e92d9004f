package via.rider.statemachine.states.idle.suggestions

import android.view.View
import via.rider.statemachine.payload.EditIdleAddressStatePayload

/**
 * Destination editing state while the place details of the chosen suggestion are requested.
 */
class RequestingDestinationAddressPlaceDetailsState : EditDestinationAddressState<EditIdleAddressStatePayload>() {

    /**
     * The suggestions progress shows while the request runs.
     */
    override fun getAddressesSuggestionsProgressVisibility(): Int = View.VISIBLE
}
