/*
 * Groups six use cases (favorites, Google, POI, recent and current-location suggestion sources
 * plus a TalkBack check) into one immutable data class. Its only behavior is the generated equals,
 * hashCode, toString, copy and component functions.
 */
package via.rider.features.home_search_screen.viewmodel

import via.rider.features.common.use_case.IsTalkBackEnabledUseCase
import via.rider.features.home_search_screen.usecase.FavoritesSuggestions
import via.rider.features.home_search_screen.usecase.GetCurrentLocationSuggestionUseCase
import via.rider.features.home_search_screen.usecase.GetGoogleSuggestionsUseCase
import via.rider.features.home_search_screen.usecase.GetPoisSuggestionsUseCase
import via.rider.features.home_search_screen.usecase.RecentsSuggestions

data class SuggestionsListViewModelUseCases(
    val favoriteSuggestionsUseCase: FavoritesSuggestions,
    val googleSuggestionsUseCase: GetGoogleSuggestionsUseCase,
    val poisSuggestionsUseCase: GetPoisSuggestionsUseCase,
    val recentSuggestionsUseCase: RecentsSuggestions,
    val getCurrentLocationSuggestionUseCase: GetCurrentLocationSuggestionUseCase,
    val isTalkBackEnabledUseCase: IsTalkBackEnabledUseCase,
)
