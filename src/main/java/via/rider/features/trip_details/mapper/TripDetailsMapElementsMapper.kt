/*
 * Turns the trip details request state into map elements. The state overload returns null for
 * anything but a loaded state. The model overload hands the itinerary to the route marker mapper,
 * which callers can pass in and which is otherwise created here.
 */
package via.rider.features.trip_details.mapper

import via.rider.features.common.viewmodel.RequestState
import via.rider.features.map.MapElements
import via.rider.features.trip_details.model.TripRouteUIModel

/**
 * The map elements of the trip details: the itinerary's markers and lines once it is loaded,
 * nothing while loading or after an error.
 */
class TripDetailsMapElementsMapper(
    private val tripRouteMarkerMapper: TripRouteMarkerMapper = TripRouteMarkerMapper(),
) {
    /**
     * Every non-loaded state gives null rather than empty elements, so callers can tell "no
     * itinerary yet" apart from an itinerary without markers.
     */
    fun map(uiState: RequestState<TripRouteUIModel>): MapElements? =
        when (uiState) {
            is RequestState.LoadedState -> map(uiState.data)
            else -> null
        }

    /** The markers and lines of a loaded itinerary. */
    fun map(tripRouteUIModel: TripRouteUIModel): MapElements =
        tripRouteMarkerMapper.buildRouteMarkers(tripRouteUIModel)
}
