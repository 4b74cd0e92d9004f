/*
 * The van's marker, with one fixed key distinct from the stop keys.
 */
package via.rider.features.van_route.model

import via.rider.features.map.MapMarkerModel
import via.rider.frontend.entity.location.ViaLatLng

/**
 * The van's current position on the map.
 */
data class VanRouteStop(override val position: ViaLatLng) : MapMarkerModel {
    companion object {
        fun key(): String = "van_route_van_position"
    }
}
