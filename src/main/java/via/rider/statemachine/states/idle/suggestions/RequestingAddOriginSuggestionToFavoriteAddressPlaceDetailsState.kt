package via.rider.statemachine.states.idle.suggestions

import android.view.View
import via.rider.statemachine.payload.EditIdleAddressStatePayload

/**
 * Origin editing state while the place details of a suggestion being saved as a favorite are
 * requested.
 */
class RequestingAddOriginSuggestionToFavoriteAddressPlaceDetailsState : EditOriginAddressState<EditIdleAddressStatePayload>() {

    /**
     * The suggestions progress shows while the request runs.
     */
    override fun getAddressesSuggestionsProgressVisibility(): Int = View.VISIBLE
}
