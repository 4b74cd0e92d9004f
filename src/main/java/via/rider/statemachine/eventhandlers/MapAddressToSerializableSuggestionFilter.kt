/*
 * Keeps only suggestions that have a place id; TextUtils.isEmpty rejects both null and empty ids.
 */
package via.rider.statemachine.eventhandlers

import android.text.TextUtils
import via.rider.model.SerializableSuggestion

private object MapAddressToSerializableSuggestionFilter : Function1<SerializableSuggestion, Boolean> {
    override fun invoke(suggestion: SerializableSuggestion): Boolean {
        return !TextUtils.isEmpty(suggestion.placeId)
    }

}
