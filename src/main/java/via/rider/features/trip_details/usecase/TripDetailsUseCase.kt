package via.rider.features.trip_details.usecase

/**
 * The use case the trip details screen resets the shown ride's route and markers with.
 */
typealias TripDetailsUseCase = RideRouteResetUseCase
