package via.rider.frontend.entity.location

import com.google.android.gms.maps.model.LatLng

/**
 * One service polygon as drawn on the map: its outline and the style name it is drawn with.
 */
data class LocationEntity(
    val style: String?,
    val latLngList: List<LatLng>
)
