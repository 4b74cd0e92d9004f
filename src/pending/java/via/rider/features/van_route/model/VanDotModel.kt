package via.rider.features.van_route.model

import via.rider.features.map.MapElementModel
import via.rider.frontend.entity.location.ViaLatLng

/**
 * A stop of the van's route, drawn as a dot.
 */
data class VanDotModel(val location: ViaLatLng) : MapElementModel {
    companion object {
        fun key(index: Int): String = "van_route_stop_dot_$index"
    }
}
