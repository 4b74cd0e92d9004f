/*
 * Turns a server PoiObject into a MapElement that carries a MapPoiModel, with the icon taken from
 * the kept POI type that objectTypeName names. The position() extension here is shared with
 * PoiMarkerMapper.
 */
package via.rider.features.poi.mapper

import via.rider.features.map.MapElement
import via.rider.features.map.models.MapPoiModel
import via.rider.features.map.models.PoiTargetType
import via.rider.features.poi.entity.PoiType
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.pois.PoiObject

/**
 * Makes the map marker of a POI drawn with its type's icon. A POI being selected as an address
 * carries its [PoiTargetType].
 */
object PoiMapper {

    /**
     * Throws for a POI without an id or a place, which cannot be drawn.
     */
    @JvmStatic
    fun map(
        poiObject: PoiObject,
        targetType: PoiTargetType?,
        poiTypesById: Map<String, PoiType>,
    ): MapElement<MapPoiModel> {
        val id = requireNotNull(poiObject.uuid) { "POI without an id" }
        val position = poiObject.position()
        val type = poiObject.objectTypeName?.let { poiTypesById[it] }
        // With a target type, the selected hub icon is used, falling back to the plain icon when
        // the type has none. An unknown or missing type leaves the icon null.
        val icon = if (targetType != null) type?.hubIconSelected ?: type?.icon else type?.icon
        return MapElement(
            MapPoiModel.create(id, position),
            MapPoiModel(
                id = id,
                position = position,
                name = poiObject.name,
                icon = icon,
                targetType = targetType,
            ),
        )
    }
}

/** The POI's place; throws when the server gave none. */
internal fun PoiObject.position(): ViaLatLng {
    // Reads only location and never objectData.geoPosition, unlike PoiEntityMapper, so a marker
    // can sit at a different point from the entity when the two positions differ.
    val lat = requireNotNull(location?.lat) { "POI $uuid without a place" }
    val lng = requireNotNull(location?.lng) { "POI $uuid without a place" }
    return ViaLatLng(lat, lng)
}
