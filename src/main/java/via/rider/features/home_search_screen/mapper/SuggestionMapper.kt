package via.rider.features.home_search_screen.mapper

import android.location.Address
import com.google.android.gms.maps.model.LatLng
import via.rider.features.poi.model.POISearchModel
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.model.AddressEntity
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.model.SerializableAddress
import via.rider.model.SerializableFavorite
import via.rider.model.SerializableSuggestion
import via.rider.model.SuggestionType
import via.rider.util.GeoUtils

/**
 * Maps various data models (Address, POI, Favorite, Recent)
 * to the unified [SerializableSuggestion] model used by the UI.
 */

object SuggestionMapper {

    // --- 1. Addresses -> Suggestions ---

    /**
     * Maps a list of [Address] objects
     * to [SerializableSuggestion] and drops entries without a place id.
     */
    fun mapAddressesToSuggestions(addresses: List<Address>?): List<SerializableSuggestion> {
        if (addresses == null) return emptyList()

        val mappedSuggestions = addresses.map { address ->
            val placeId =  address.extras?.getString("via.rider.activities.SuggestedAddressUtils.BUNDLE_PREDICTION_PLACE_ID", null)
            SerializableSuggestion(address, placeId)
        }

        // Entries with a null or empty place id are dropped after mapping, so the result can be
        // shorter than the input.
        return mappedSuggestions.filter { !it.placeId.isNullOrEmpty() }
    }

    // --- 2. Favorites -> Suggestions ---

    /**
     * Maps favorites into a combined list, appending the "manual selection"
     * suggestions at the end. Filters out addresses outside the service area.
     */
    fun mapFavoritesToSuggestions(
        favorites: List<SerializableFavorite>?,
        manualSelectionLocations: List<SerializableSuggestion>?
    ): List<SerializableSuggestion> {
        // A null favorites list returns empty even when manual selection locations are supplied.
        if (favorites == null) return emptyList()

        // Step 1: Filter favorites based on service area restrictions
        val locallyFilteredFavorites = favorites.filter { fav ->
            if (PolygonsUpdateDelegateModule.getInstance().polygons.isNotEmpty()) {
                // Polygons are read per favorite; the filter applies only while any polygons are
                // loaded.
                val favoriteLatLng = fav.latLng.googleStyleLatLng

                // Keep if it's a point in a fallback service area OR if it's a header item
                GeoUtils.isInFallbackServiceArea(favoriteLatLng) || fav.isHeaderForFavorite
            } else {
                // With no polygons loaded, service-area filtering is skipped entirely and every
                // favorite is kept.
                true // No polygons to filter against, keep all
            }
        }

        // Step 2: Map the filtered favorites and append the manual selection options
        val resultList = locallyFilteredFavorites.map { SerializableSuggestion(it) }.toMutableList()

        // Manual selection entries are appended unfiltered, after the favorites, and are skipped
        // only when favorites is non-null.
        if (!manualSelectionLocations.isNullOrEmpty()) {
            resultList.addAll(manualSelectionLocations)
        }

        return resultList
    }

    // --- 3. POIs -> Suggestions ---

    /**
     * Maps a list of [POISearchModel] objects (Points of Interest) to [SerializableSuggestion].
     */
    fun mapPoisToSuggestions(pois: List<POISearchModel>?): List<SerializableSuggestion> {
        if (pois == null) return emptyList()

        // Map directly, leveraging the SerializableSuggestion constructor for POIs
        return pois.map { poi ->
            SerializableSuggestion(poi)
        }
    }

    // --- 4. Recents (Addresses) -> Suggestions ---

    /**
     * Maps a list of [SerializableAddress] objects (recent locations) to the
     * suggestion model, filtering out addresses outside the permitted service area.
     */
    fun mapRecentsToSuggestions(recents: List<SerializableAddress>?): List<SerializableSuggestion> {
        // Unlike favorites, recents are always checked against the fallback service area, with no
        // check for whether polygons are loaded.
        if (recents == null) return emptyList()

        // Step 1: Filter recents based on service area restriction
        val locallyFilteredRecents = recents.filter { addr ->
            // Check if the address's coordinates are within the permitted fallback service area.
            GeoUtils.isInFallbackServiceArea(LatLng(addr.latitude, addr.longitude))
        }

        // Step 2: Map the filtered recents to suggestions, explicitly setting their source type
        return locallyFilteredRecents.map { addr ->
            SerializableSuggestion(addr, SuggestionType.SUGGESTION_TYPE_ADDRESS_ELEMENT)
        }
    }

    // --- 5. Trip state address -> Suggestion ---

    /**
     * Maps an address kept by the trip state (its texts and coordinates) to a suggestion of the
     * given type (an address element when null) carrying [favoriteType]; null when the
     * coordinates are unknown.
     */
    fun toSerializableSuggestion(
        address: AddressEntity?,
        coordinates: ViaLatLng?,
        suggestionType: SuggestionType?,
        favoriteType: Int,
    ): SerializableSuggestion? {
        if (coordinates == null) return null
        val serializableAddress = if (address != null) {
            SerializableAddress(address, coordinates)
        } else {
            SerializableAddress(coordinates.lat, coordinates.lng)
        }
        val favorite = SerializableFavorite(serializableAddress).apply { type = favoriteType }
        return SerializableSuggestion(
            favorite,
            suggestionType ?: SuggestionType.SUGGESTION_TYPE_ADDRESS_ELEMENT,
        )
    }
}
