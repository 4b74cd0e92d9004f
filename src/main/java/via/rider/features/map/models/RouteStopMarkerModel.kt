package via.rider.features.map.models

import via.rider.features.map.MapMarkerModel
import via.rider.frontend.entity.location.ViaLatLng

/**
 * A stop of a route drawn as a stop marker.
 */
data class RouteStopMarkerModel(override val position: ViaLatLng) : MapMarkerModel
