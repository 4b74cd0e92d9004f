/*
 * A marker whose position is its stop location; numbered keys give each dot its own key.
 */
package via.rider.features.van_route.model

import via.rider.features.map.MapMarkerModel
import via.rider.frontend.entity.location.ViaLatLng

/**
 * A stop of the van's route, drawn as a dot.
 */
data class VanDotModel(val location: ViaLatLng) : MapMarkerModel {
    override val position: ViaLatLng
        get() = location

    companion object {
        /**
         * Index 2, for example, gives van_route_stop_dot_2.
         */
        fun key(index: Int): String = "van_route_stop_dot_$index"
    }
}
