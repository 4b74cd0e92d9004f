/*
 * Filters suggestions by the typed input, matching the attached favorite's description first and
 * checking its name only when the description does not match.
 */
package via.rider.statemachine.eventhandlers

import via.rider.infra.utils.ObjectUtils
import via.rider.model.SerializableSuggestion
import via.rider.util.BaseTextHelper

internal class FilteredSuggestionsPredicate(private val addressInput: String?) : Function1<SerializableSuggestion, Boolean> {
    /**
     * Both accessors throw NullPointerException when the suggestion has no favorite; invoke wraps
     * each call in ObjectUtils.resolveOrNull.
     */
    private fun favoriteDescription(serializableSuggestion: SerializableSuggestion): String? = serializableSuggestion.serializableFavorite!!.desc

    private fun favoriteName(serializableSuggestion: SerializableSuggestion): String? = serializableSuggestion.serializableFavorite!!.name

    override fun invoke(suggestion: SerializableSuggestion): Boolean {
        return BaseTextHelper.matchesInput(
                ObjectUtils.resolveOrNull {
                            favoriteDescription(suggestion)
                        }, addressInput) || BaseTextHelper.matchesInput(
                ObjectUtils.resolveOrNull {
                            favoriteName(suggestion)
                        }, addressInput)
    }

}
