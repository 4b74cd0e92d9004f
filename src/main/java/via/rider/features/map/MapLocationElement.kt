/*
 * A marker-shaped model with nothing drawn, used only so its position is included when the camera
 * fits all locations.
 */
package via.rider.features.map

import via.rider.frontend.entity.location.ViaLatLng

/**
 * A place the map frames without drawing anything there, such as the rider's dropoff while in
 * the vehicle.
 */
data class MapLocationElement(override val position: ViaLatLng) : MapMarkerModel {
    companion object {
        /**
         * The key is fixed, so a new position updates the one element instead of adding a second.
         */
        fun key(): String = "map_location"
    }
}
