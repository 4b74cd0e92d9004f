package via.rider.features.trip_details.usecase

import via.rider.activities.multileg.usecase.GetTripRouteDetailsFromMultiLegApi

/**
 * The use case that loads a trip's itinerary from the multi-leg service.
 */
typealias TripDetailsUseCase = GetTripRouteDetailsFromMultiLegApi
