/*
 * Turns a server PoiObject into a PoiEntity. Its type is looked up by objectTypeName in the map of
 * kept POI types, and its icon kind comes from PoiIconTypes.
 */
package via.rider.features.poi.mapper

import via.rider.features.poi.entity.PoiType
import via.rider.frontend.entity.pois.PoiObject
import via.rider.frontend.entity.pois.enums.DisplayOnMapType
import via.rider.repository.entities.PoiEntity

/**
 * Makes the details of a POI (as the address bar and the POI card show them) from the server's
 * POI: its name, where it is (its exact position when the server gives one), its type as the kept
 * POI types describe it, and how it is drawn on the map.
 */
object PoiEntityMapper {

    /**
     * Throws for a POI without a place.
     */
    @JvmStatic
    fun map(poiObject: PoiObject, poiTypesById: Map<String, PoiType>): PoiEntity {
        val objectData = poiObject.objectData
        // The object data's geoPosition wins even when its lat or lng is null. The POI's own
        // location is read only when geoPosition itself is null, so such a POI throws below.
        val point = objectData?.geoPosition ?: poiObject.location
        val lat = requireNotNull(point?.lat) { "POI ${poiObject.uuid} without a place" }
        val lng = requireNotNull(point?.lng) { "POI ${poiObject.uuid} without a place" }
        val type = poiObject.objectTypeName?.let { poiTypesById[it] }
        // A null displayOnMap does not count as icon-only, so the !iconOnly argument below is then
        // true.
        val iconOnly = objectData?.displayOnMap == DisplayOnMapType.DISPLAY_ICON_ONLY.toString()
        return PoiEntity(
            poiObject.uuid,
            lat,
            lng,
            objectData?.objectName ?: poiObject.name,
            type?.typeNameLocalized,
            PoiIconTypes.iconTypeOf(poiObject.objectTypeName),
            type,
            null,
            null,
            type?.zoomLevelMin != null,
            !iconOnly,
            null,
            null,
            null,
            null,
            null,
            false,
        )
    }
}
