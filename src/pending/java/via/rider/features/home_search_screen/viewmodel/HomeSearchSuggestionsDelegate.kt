package via.rider.features.home_search_screen.viewmodel

/** The suggestion sources, as the view model graph builds them for the search screens. */
typealias HomeSearchSuggestionsDelegate = SuggestionsListViewModelUseCases
