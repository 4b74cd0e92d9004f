package via.rider.features.home_search_screen.extension

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import via.rider.model.SerializableAddress
import via.rider.model.SerializableSuggestion
import via.rider.util.TextFormatHelper

/**
 *
 * Extension function to filter a list of SerializableAddress based on a query string.
 */

fun <T : SerializableAddress> List<T>.filterAddressesByQuery(query: String): List<T> {
    val filteredList = mutableListOf<T>()
    for (address in this) {
        // An empty query keeps every address, so typing nothing shows the full list unfiltered.
        if (query.isEmpty() || matchesQuery(address, query)) {
            filteredList.add(address)
        }
    }
    return filteredList
}

/**
 * Filters a list of SerializableSuggestion based on distance from a reference location.
 *
 * @param locationForFilter Coordinate to compare distance against
 * @param filterDistance Toleranza minima de distanza (metri).
 * @return List<SerializableSuggestion> list of suggestion beyond the distance threshold
 */
fun List<SerializableSuggestion>?.filterSuggestionsByDistance(
    locationForFilter: LatLng?,
    filterDistance: Int? = 300
): List<SerializableSuggestion> {
    // Null list, null location, null or non-positive distance all yield an empty result rather
    // than the unfiltered input; a zero threshold therefore drops everything.
    if (this.isNullOrEmpty() || locationForFilter == null || filterDistance == null || filterDistance <= 0) {
        return emptyList()
    }
    val filteredList = mutableListOf<SerializableSuggestion>()
    for (suggestion in this) {
        // Suggestions with no coordinates or that are favorite headers always pass, so headers
        // stay in place after filtering.
        if (suggestion.isBeyondDistance(locationForFilter, filterDistance)) {
            filteredList.add(suggestion)
        }
    }
    return filteredList.toList()
}

/**
 * Extension function to filter a list of SerializableSuggestion based on a query string.
 */
fun <T : SerializableSuggestion> List<T>.filterSuggestionsByQuery(query: String): List<T> {
    val filteredList = mutableListOf<T>()
    for (suggestion in this) {
        // Matching uses the suggestion's favorite; the query is checked against its description
        // and name only.
        if (query.isEmpty() || matchesQuery(suggestion.serializableFavorite, query)) {
            filteredList.add(suggestion)
        }
    }
    return filteredList
}


private fun <T : SerializableAddress> matchesQuery(addressData: T, query: String): Boolean  {
    // Case-insensitive substring match on either field, e.g. query "main" matches name "Main St".
    return with(TextFormatHelper) {
        addressData.desc.containsIgnoreCase(query) || addressData.name.containsIgnoreCase(query)
    }
}

/**
 * Verifies that coordinates are physically far enough apart based on a threshold.
 */
fun SerializableSuggestion?.isBeyondDistance(
    locationForFilter: LatLng?,
    filterDistance: Int = 300
): Boolean {
    // Returns true for items that cannot be measured, so unmeasurable entries are kept rather than
    // filtered out. With the default 300, a point exactly 300 m away is kept, since the comparison
    // is >=.
    return this == null ||
            serializableFavorite?.isHeaderForFavorite == true ||
            serializableFavorite?.latLng == null ||
            SphericalUtil.computeDistanceBetween(
                locationForFilter,
                serializableFavorite.latLng.googleStyleLatLng
            ) >= filterDistance
}
