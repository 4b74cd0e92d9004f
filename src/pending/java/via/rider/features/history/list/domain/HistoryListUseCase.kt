package via.rider.features.history.list.domain

/** The ride history the history list pages through, as the view model graph names it. */
typealias HistoryListUseCase = RideHistoryRepository
