/*
 * Holds a map viewport as four corner coordinates, built from a Google Maps LatLngBounds and
 * turned into the POI service's query text.
 */
package via.rider.features.poi.model

import com.google.android.gms.maps.model.LatLngBounds

/**
 * The map area POIs are asked for, given by its south-west and north-east corners.
 */
data class PoiArea(
    val southWestLat: Double,
    val southWestLng: Double,
    val northEastLat: Double,
    val northEastLng: Double,
) {
    /**
     * The area as the POI service takes it: "swLat,swLng,neLat,neLng", each point written like
     * the other location queries ("lat,lng").
     */
    fun toApiString(): String = "$southWestLat,$southWestLng,$northEastLat,$northEastLng"

    companion object {
        /**
         * Copies the bounds' southwest and northeast corners unchanged. For example, southwest
         * (32.0, 34.7) and northeast (32.1, 34.9) give "32.0,34.7,32.1,34.9" from toApiString.
         */
        fun from(bounds: LatLngBounds): PoiArea =
            PoiArea(
                southWestLat = bounds.southwest.latitude,
                southWestLng = bounds.southwest.longitude,
                northEastLat = bounds.northeast.latitude,
                northEastLng = bounds.northeast.longitude,
            )
    }
}
