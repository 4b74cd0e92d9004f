/*
 * Turns a favorite's numeric type into a display label, returning "N/A" for unknown codes and for
 * suggestions that are null or carry no favorite.
 */
package via.rider.model

object AddressTypeLabels {

    @JvmStatic
    fun getLabel(type: Int): String = when (type) {
        SerializableFavorite.TYPE_OTHER -> "Other"
        SerializableFavorite.TYPE_WORK -> "Work"
        SerializableFavorite.TYPE_HOME -> "Home"
        SerializableFavorite.TYPE_POI -> "POI"
        else -> "N/A"
    }

    fun getSuggestionLabel(suggestion: SerializableSuggestion?): String =
        suggestion?.serializableFavorite?.let { getLabel(it.type) } ?: "N/A"
}
