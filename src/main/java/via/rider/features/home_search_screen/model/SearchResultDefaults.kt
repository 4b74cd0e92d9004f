/*
 * Builds one shared SearchResultItemUiModel from a hard-coded favorite suggestion, leaving all
 * other fields to that model's derived defaults.
 */
package via.rider.features.home_search_screen.model

import via.rider.model.SerializableFavorite
import via.rider.model.SerializableSuggestion

val defaultItem = SearchResultItemUiModel(
    SerializableSuggestion(
        SerializableFavorite(
            0.0,
            0.0,
            "2014 Forest Hill Dr.",
            -1,
            "Home",
        )
    )
)
