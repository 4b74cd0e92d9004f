/*
 * Turns a suggestion's type into a code, then the code into a label; a null suggestion skips both
 * steps.
 */
package via.rider.model

/**
 * How the rider found an address, as the booking analytics report it (e.g. "favorites",
 * "recent", "POI"); null without a picked suggestion.
 */
object SearchTypeResolver {

    @JvmStatic
    fun getSearchType(suggestion: SerializableSuggestion?): String? =
        suggestion?.let { SuggestionTypeMapper.getSourceLabel(SuggestionTypeMapper.getTypeCode(it.suggestionType)) }
}
