/*
 * Describes one POI for StopMarkerAdapter. targetType drives selection, icon names a drawable
 * looked up at draw time, and create builds the element key from the id and the coordinates.
 */
package via.rider.features.map.models

import via.rider.features.map.MapMarkerModel
import via.rider.frontend.entity.location.ViaLatLng

/**
 * A point of interest on the map.
 *
 * @property id The POI's id.
 * @property position Where it stands.
 * @property name Its name, as shown and logged.
 * @property icon The name of the drawable of its type, or null for the default POI icon.
 * @property targetType The address the POI is selected as; null while it is not selected.
 */
data class MapPoiModel(
    val id: String,
    override val position: ViaLatLng,
    val name: String? = null,
    val icon: String? = null,
    val targetType: PoiTargetType? = null,
) : MapMarkerModel {

    /**
     * Derived from targetType, so there is no separate flag to keep in step with it.
     */
    val isSelected: Boolean
        get() = targetType != null

    /**
     * The key holds the coordinates, e.g. poi_<id>_<lat>_<lng>, so a POI that moves gets a new key
     * and is drawn afresh instead of being updated.
     */
    companion object {
        /**
         * The key of the map element of the POI with this id at this place.
         */
        fun create(id: String, position: ViaLatLng): String = "poi_${id}_${position.lat}_${position.lng}"
    }
}
