package via.rider.features.van_route.model

import via.rider.features.map.MapElementModel
import via.rider.frontend.entity.location.ViaLatLng

/**
 * The van's current position on the map.
 */
data class VanRouteStop(val position: ViaLatLng) : MapElementModel {
    companion object {
        fun key(): String = "van_route_van_position"
    }
}
