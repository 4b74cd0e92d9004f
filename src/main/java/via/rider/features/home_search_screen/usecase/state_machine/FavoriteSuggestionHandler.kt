/*
 * Turns a chosen suggestion into a request to open FavoritePickerActivity so the address can be
 * saved as a favorite, handing the launch to the caller as a "start_activity" UiAction through
 * viewActionHandler. fetchAddressDetailsAndAddToFavorites picks the path: an unnamed home or work
 * favorite element gets a picker with only its type, and any other suggestion goes through
 * AddToFavoritesClickListener, which adds the location and favorite, then dispatches an origin or
 * destination response event. A null suggestion opens nothing and only dispatches that response
 * event with a null payload.
 */
package via.rider.features.home_search_screen.usecase.state_machine

import android.content.Intent
import android.text.TextUtils
import android.view.View
import via.rider.ViaRiderApplication
import via.rider.activities.favorite.search.FavoritePickerActivity
import via.rider.components.ClickCallback
import via.rider.infra.logging.ViaLogger
import via.rider.model.SerializableFavorite
import via.rider.model.SerializableSuggestion
import via.rider.model.SuggestionType
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.idle.AddDestinationToFavoriteAddressPlaceDetailsResponseEvent
import via.rider.statemachine.events.idle.AddOriginToFavoriteAddressPlaceDetailsResponseEvent
import via.rider.statemachine.viewaction.StartActivityAction
import via.smvvm.UiAction
import via.statemachine.Event

class FavoriteSuggestionHandler(
    private val application: ViaRiderApplication
) {
    
    companion object {
        private val LOGGER = ViaLogger.getLogger(FavoriteSuggestionHandler::class.java)
    }
    
    /**
     * Taken once at construction; AddToFavoritesClickListener dispatches through this same
     * instance via its handler reference.
     */
    private val stateMachine = TripStateMachine.getInstance()
    
    /**
     * isOrigin decides whether the origin or the destination response event is dispatched;
     * viewActionHandler is the only way the picker gets started, so nothing opens unless the
     * caller carries out the UiAction.
     */
    fun fetchAddressDetailsAndAddToFavorites(
        suggestion: SerializableSuggestion?,
        isOrigin: Boolean,
        viewActionHandler: (UiAction<Any>) -> Unit
    ) {
        if (suggestion != null) {
            val favorite: SerializableFavorite = suggestion.serializableFavorite
            
            // A home or work favorite element with no name opens the picker with only its type.
            // Every other suggestion goes through AddToFavoritesClickListener, which also sends
            // its location and the favorite itself.
            if (suggestion.suggestionType === SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT &&
                TextUtils.isEmpty(favorite.name) &&
                (favorite.type == SerializableFavorite.TYPE_HOME ||
                        favorite.type == SerializableFavorite.TYPE_WORK)) {
                
                // This branch dispatches no response event to the state machine; it only requests
                // the picker.
                val callback: ClickCallback = object : ClickCallback() {
                    override fun onViewClick(v: View?) {
                        val intent = Intent(application, FavoritePickerActivity::class.java)
                        intent.putExtra(
                            "extra.favorite.action",
                            1
                        )
                        intent.putExtra(
                            "extra.favorite.address.type",
                            favorite.type
                        )
                        intent.putExtra(
                            "extra.start.from.suggestions.bar",
                            true
                        )
                        
                        viewActionHandler(
                            UiAction(
                                "start_activity",
                                StartActivityAction(intent, 5)
                            )
                        )
                    }
                }
                
                // Called directly with a null view rather than attached to a view.
                callback.onClick(null)
            } else {
                val addToFavoritesClickListener = AddToFavoritesClickListener(
                    suggestion, this, isOrigin, viewActionHandler
                )
                
                addToFavoritesClickListener.onClick(null)
            }
        } else {
            // A null suggestion still produces the response event, with a null payload, just as
            // the listener path dispatches it after starting the picker.
            LOGGER.warning("fetchAddressDetailsAndAddToFavorites suggestion is either empty or does not have place id")
            val eventClass = if (isOrigin) {
                AddOriginToFavoriteAddressPlaceDetailsResponseEvent::class.java
            } else {
                AddDestinationToFavoriteAddressPlaceDetailsResponseEvent::class.java
            }
            stateMachine.dispatch(
                Event.Builder(eventClass)
                    .setPayload(null)
            )
        }
    }
    
    /**
     * Nested rather than inner, yet it can read the handler's private application and stateMachine
     * because Kotlin lets a nested class use its outer class's private members.
     */
    class AddToFavoritesClickListener(
        private val suggestion: SerializableSuggestion,
        private val handler: FavoriteSuggestionHandler,
        private val isOrigin: Boolean,
        private val viewActionHandler: (UiAction<Any>) -> Unit
    ) : ClickCallback() {
        
        override fun onViewClick(v: View?) {
            val serializableFavorite = suggestion.serializableFavorite
            // The favorite's type is set to 0 before the extras are filled, so the address-type
            // extra below is read after this change.
            serializableFavorite?.type = 0
            
            val intent = Intent(handler.application, FavoritePickerActivity::class.java)
            intent.putExtra(
                "extra.favorite.action",
                1
            )
            intent.putExtra(
                "extra.favorite.address.type",
                suggestion.serializableFavorite.type
            )
            intent.putExtra(
                "extra.start.from.suggestions.bar",
                true
            )
            intent.putExtra(
                "via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LAT",
                suggestion.serializableFavorite.latLng.lat
            )
            intent.putExtra(
                "via.rider.activities.MapActivity.EXTRA_CURRENT_LOCATION_LNG",
                suggestion.serializableFavorite.latLng.lng
            )
            // The whole favorite is attached as well as its coordinates, so the picker receives
            // the suggestion's own data.
            intent.putExtra("extra.favorite", suggestion.serializableFavorite)
            
            // The picker is requested first and the response event dispatched after it, with a
            // null payload, so no place details reach the state machine from this path.
            viewActionHandler(
                UiAction(
                    "start_activity",
                    StartActivityAction(intent, 5)
                )
            )
            
            if (isOrigin) {
                handler.stateMachine.dispatch(
                    Event.Builder(AddOriginToFavoriteAddressPlaceDetailsResponseEvent::class.java)
                        .setPayload(null)
                )
            } else {
                handler.stateMachine.dispatch(
                    Event.Builder(AddDestinationToFavoriteAddressPlaceDetailsResponseEvent::class.java)
                        .setPayload(null)
                )
            }
        }
    }
}
