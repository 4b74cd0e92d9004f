/*
 * Builds a plain POI map marker from only the POI's id, place and name, with no type lookup.
 */
package via.rider.features.poi.mapper

import via.rider.features.map.MapElement
import via.rider.features.map.models.MapPoiModel
import via.rider.frontend.entity.pois.PoiObject

/**
 * Makes the map marker of a POI drawn with its name and the default POI icon (POIs not marked to
 * show their type's icon only).
 */
object PoiMarkerMapper {

    /**
     * Throws for a POI without an id or a place, which cannot be drawn.
     */
    @JvmStatic
    fun map(poiObject: PoiObject): MapElement<MapPoiModel> {
        val id = requireNotNull(poiObject.uuid) { "POI without an id" }
        // Uses the same location-only position() as PoiMapper, so both kinds of marker for one POI
        // land on the same point.
        val position = poiObject.position()
        return MapElement(
            MapPoiModel.create(id, position),
            MapPoiModel(id = id, position = position, name = poiObject.name),
        )
    }
}
