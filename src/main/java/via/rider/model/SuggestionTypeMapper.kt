/*
 * Maps suggestion types to numeric source codes and those codes to text labels, so the output of
 * getTypeCode can be passed straight to getSourceLabel.
 */
package via.rider.model

object SuggestionTypeMapper {

    // Source codes returned here are the ones labelled by getSourceLabel
    @JvmStatic
    fun getTypeCode(suggestionType: SuggestionType?): Int =
        if (suggestionType == SuggestionType.SUGGESTION_TYPE_ADDRESS_ELEMENT) {
            // Address elements are caught here first, so getTypeCode gives 5 ("map pin"), while
            // mapTypeToCode alone gives 3 ("recent") for the same type.
            5
        } else {
            mapTypeToCode(suggestionType)
        }

    @JvmStatic
    fun mapTypeToCode(suggestionType: SuggestionType?): Int = when (suggestionType) {
        SuggestionType.SUGGESTION_TYPE_FAVORITE_ELEMENT,
        SuggestionType.SUGGESTION_TYPE_HEADER_FAVORITE ->
            0

        SuggestionType.SUGGESTION_TYPE_PLACE_ELEMENT ->
            1

        SuggestionType.SUGGESTION_TYPE_POI_ELEMENT ->
            2

        // Several types share code 3, so the label cannot tell them apart; null and unlisted types
        // fall to -1, which getSourceLabel shows as "N/A".
        SuggestionType.SUGGESTION_TYPE_HEADER_HISTORY,
        SuggestionType.SUGGESTION_TYPE_ADDRESS_ELEMENT,
        SuggestionType.SUGGESTION_TYPE_HEADER_SUGGESTION ->
            3

        SuggestionType.SUGGESTION_TYPE_MANUAL_ELEMENT ->
            4

        SuggestionType.SUGGESTION_TYPE_AIRPORT_ELEMENT ->
            6

        SuggestionType.SUGGESTION_TYPE_CURRENT_LOCATION ->
            7

        else -> -1
    }

    @JvmStatic
    fun getSourceLabel(source: Int): String = when (source) {
        7 -> "current location"
        0 -> "favorites"
        1 -> "suggestion"
        2 -> "POI"
        3 -> "recent"
        4 -> "manual selection"
        5 -> "map pin"
        6 -> "airport"
        else -> "N/A"
    }
}
