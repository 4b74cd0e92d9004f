/*
 * Pairs a stop's location with its route point. Its key uses the same index scheme as the dots,
 * with another prefix.
 */
package via.rider.features.van_route.model

import via.rider.features.map.MapMarkerModel
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.RoutePoint

/**
 * The selected stop of the van's route, drawn with its details.
 */
data class VanRouteStopModel(val location: ViaLatLng, val stop: RoutePoint) : MapMarkerModel {
    override val position: ViaLatLng
        get() = location

    companion object {
        fun key(index: Int): String = "van_route_stop_$index"
    }
}
