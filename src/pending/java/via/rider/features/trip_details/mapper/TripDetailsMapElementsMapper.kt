package via.rider.features.trip_details.mapper

import via.rider.features.common.viewmodel.UiState
import via.rider.features.map.MapElements
import via.rider.features.trip_details.model.TripRouteUIModel

/**
 * The map elements of the trip details: the itinerary's markers and lines once it is loaded,
 * nothing while loading or after an error.
 */
class TripDetailsMapElementsMapper(
    private val tripRouteMarkerMapper: TripRouteMarkerMapper = TripRouteMarkerMapper(),
) {
    fun map(uiState: UiState<TripRouteUIModel>): MapElements? =
        when (uiState) {
            is UiState.Success -> tripRouteMarkerMapper.buildRouteMarkers(uiState.data)
            else -> null
        }
}
