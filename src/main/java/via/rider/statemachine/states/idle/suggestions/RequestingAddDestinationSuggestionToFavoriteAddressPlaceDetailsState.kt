package via.rider.statemachine.states.idle.suggestions

import android.view.View
import via.rider.statemachine.payload.EditIdleAddressStatePayload

/**
 * Destination editing state while the place details of a suggestion being saved as a favorite are
 * requested.
 */
class RequestingAddDestinationSuggestionToFavoriteAddressPlaceDetailsState : EditDestinationAddressState<EditIdleAddressStatePayload>() {

    /**
     * The suggestions progress shows while the request runs.
     */
    override fun getAddressesSuggestionsProgressVisibility(): Int = View.VISIBLE
}
