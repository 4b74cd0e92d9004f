package via.rider.features.trip_details.viewmodel

/**
 * The visibility of the map's close-drawer button, which the trip details drawer shows while the
 * rider opened it; the map screen reads the same view model.
 */
typealias CloseButtonViewModel = TripDetailsViewModel2
