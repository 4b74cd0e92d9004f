/*
 * A single fixed key, so each new label is keyed the same as the previous one.
 */
package via.rider.features.van_route.model

import via.rider.features.map.MapMarkerModel
import via.rider.frontend.entity.location.ViaLatLng

/**
 * The label at the dropoff telling how long the ride still takes.
 */
data class VanRouteLabelModel(override val position: ViaLatLng, val text: String) : MapMarkerModel {
    companion object {
        fun key(): String = "van_route_eta_label"
    }
}
