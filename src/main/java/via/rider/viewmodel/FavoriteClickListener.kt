/*
 * Handles a click on a favorite suggestion by building an intent for the favorite picker screen,
 * posting it through the view model as a start-activity UI action, and then dispatching an origin
 * or destination favorite event chosen by isOrigin.
 */
package via.rider.viewmodel

import android.app.Application
import android.content.Intent
import android.view.View
import via.rider.activities.favorite.search.FavoritePickerActivity
import via.rider.components.ClickCallback
import via.rider.model.SerializableSuggestion
import via.rider.statemachine.events.idle.AddDestinationToFavoriteAddressPlaceDetailsResponseEvent
import via.rider.statemachine.events.idle.AddOriginToFavoriteAddressPlaceDetailsResponseEvent
import via.rider.statemachine.viewaction.StartActivityAction
import via.smvvm.UiAction

class FavoriteClickListener(
    private val suggestion: SerializableSuggestion,
    private val viewModel: AddressesViewModel,
    private val isOrigin: Boolean) : ClickCallback() {

    override fun onClick(view: View?) {

        // The type is set to 0 before it is read into the intent below, so the picker receives 0
        // as the address type; if the favorite is null this block is skipped and the assertion on
        // the next extras throws.
        suggestion.serializableFavorite?.apply {
            type = 0
        }

        val intent = Intent(
            viewModel.getApplication<Application>(),
            FavoritePickerActivity::class.java)

        intent.putExtra(
            "extra.favorite.action",
            1
        )
        intent.putExtra(
            "extra.favorite.address.type",
            suggestion.serializableFavorite!!.type)
        intent.putExtra(
            "extra.start.from.suggestions.bar",
            true)

        // The favorite's own latitude and longitude fill the current-location extras, so a
        // favorite without latLng throws here.
        intent.putExtra(
            "via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT",
            suggestion.serializableFavorite!!.latLng!!.lat)
        intent.putExtra(
            "via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG",
            suggestion.serializableFavorite!!.latLng!!.lng
        )
        intent.putExtra(
            "extra.favorite",
            suggestion.serializableFavorite
        )

        viewModel.postUiAction(
            UiAction(
                "start_activity",
                StartActivityAction(
                    intent,
                    5)))

        // No payload is attached; only the event class differs between origin and destination.
        viewModel.dispatchEventWithPayload(
            if(isOrigin)
                AddOriginToFavoriteAddressPlaceDetailsResponseEvent::class.java
            else
                AddDestinationToFavoriteAddressPlaceDetailsResponseEvent::class.java,
            null)
    }
}
