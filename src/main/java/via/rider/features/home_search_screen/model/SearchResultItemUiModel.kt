/*
 * Turns one SerializableSuggestion into the values a search-result row shows, resolving them once
 * at construction. The favorite's coordinates are preferred over the POI's coordinates for latLng.
 * Constructor defaults are evaluated in order, so later ones read earlier parameters. For example,
 * overriding suggestionType also changes the default selectionType. Getters in the body then
 * combine these fields into row colour, subtitle, test tag and the unnamed home/work check.
 */
package via.rider.features.home_search_screen.model

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import com.google.android.gms.maps.model.LatLng
import com.pelvevan.design_system.AppTheme
import via.rider.model.SerializableFavorite
import via.rider.model.SerializableSuggestion
import via.rider.model.SuggestionType
import via.rider.model.SuggestionTypeMapper

/**
 * Every default below is derived from suggestion, so constructing with only that
 * argument fills the rest; passing a field explicitly overrides just that field.
 */
@Immutable
data class SearchResultItemUiModel(
    val suggestion: SerializableSuggestion,
    val id: String? = (suggestion.placeId ?: suggestion.serializableFavorite.id).toString(),
    val name:          String? = suggestion.serializableFavorite?.name
        ?: suggestion.serializableFavorite?.desc
        ?: suggestion.serializableFavorite?.shortName
        ?: suggestion.serializableFavorite?.shortAddress,

    val description:   String? = suggestion.serializableFavorite
        ?.takeIf { it.name != null }
        ?.desc
        ?.takeIf { it.isNotBlank() },


    val favoriteType: Int? = suggestion.serializableFavorite?.type,

    val icon:          Int? = suggestion.poiModel?.iconResource,

    val latLng:        LatLng? = (suggestion.serializableFavorite?.latLng
        ?: suggestion.poiModel?.latLng)?.googleStyleLatLng,

    val listIndex:     Int  = 0,
    val  isRecent: Boolean = suggestion.suggestionType == SuggestionType.SUGGESTION_TYPE_ADDRESS_ELEMENT,


    val isCurrentLocation:  Boolean = suggestion.suggestionType == SuggestionType.SUGGESTION_TYPE_CURRENT_LOCATION,

    val isOneLineFavorite:  Boolean = suggestion.suggestionType == SuggestionType.SUGGESTION_TYPE_AIRPORT_ELEMENT ||
        suggestion.suggestionType == SuggestionType.SUGGESTION_TYPE_MANUAL_ELEMENT,
    val suggestionType:   SuggestionType = suggestion.suggestionType,
    val selectionType:    Int = SuggestionTypeMapper.mapTypeToCode(suggestionType)
) {

    // Any other favorite type, or null, matches neither.
    private val isHomeType get() = favoriteType == SerializableFavorite.TYPE_HOME
    private val isWorkType get() = favoriteType == SerializableFavorite.TYPE_WORK

    private val isPlaceElement: Boolean
        get() = suggestionType == SuggestionType.SUGGESTION_TYPE_PLACE_ELEMENT

    // Reads theme colours, so it can only be read from composable code. The current-location row
    // gets the accent colour and every other row gets the default.
    val iconColor: Color
        @Composable
        get() = if (isCurrentLocation) AppTheme.colors.iconAccent() else AppTheme.colors.iconDefault()

    // Falls back to name when description is null or blank. Because description defaults only when
    // the favorite has a name, a named favorite with a non-blank desc shows that desc here.
    val subtitle: String? get() = when {
        !description.isNullOrBlank() -> description
        else                         -> name
    }

    // Branches are checked in order, so a home or work favorite keeps its fixed tag even when it
    // is also current location, recent or one-line. Only the last three tags carry listIndex; for
    // example, a recent row at index 3 gives "listItemRecent_3_".
    val testTag: String get() = when {
        isHomeType     -> "listItemHome"
        isWorkType     -> "listItemWork"
        isCurrentLocation  -> "listItemCurrentLocation"
        isOneLineFavorite  -> "listItemFavorite_${listIndex}_"
        isRecent -> "listItemRecent_${listIndex}_"
        else               -> "listItemSuggestion_${listIndex}_"
    }

    // Reads the suggestion's favorite name rather than the name field, so a name filled from desc
    // or passed explicitly still counts as unnamed.
    val isUnnamedFavorite: Boolean
        get() = (isHomeType || isWorkType) && suggestion.serializableFavorite.name == null
}
