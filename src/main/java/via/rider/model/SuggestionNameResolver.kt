/*
 * Picks a display name from a suggestion's favorite, treating empty strings like null, so an empty
 * name falls back to the description.
 */
package via.rider.model

/**
 * The name a picked suggestion is reported by: the favorite's name, else its text; null without
 * a picked suggestion or when it has neither.
 */
object SuggestionNameResolver {

    @JvmStatic
    fun resolve(suggestion: SerializableSuggestion?): String? {
        val favorite = suggestion?.serializableFavorite ?: return null
        return favorite.name?.takeIf { it.isNotEmpty() } ?: favorite.desc?.takeIf { it.isNotEmpty() }
    }
}
