/*
 * Converts a server POI into a POISearchModel for search suggestions, dropping POIs that lack the
 * fields a suggestion needs.
 */
package via.rider.features.poi.mapper

import via.rider.features.poi.entity.PoiType
import via.rider.features.poi.model.POISearchModel
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.pois.PoiObject

/**
 * Makes the search result of a POI from the server: its name and place, its type as the kept POI
 * types name it, and the icon of its kind.
 */
object PoiSearchModelMapper {

    /**
     * Null for a POI without an id, a name or a place.
     */
    @JvmStatic
    fun map(allPoiTypes: Map<String, PoiType>, poi: PoiObject): POISearchModel? {
        val id = poi.uuid ?: return null
        // A blank name such as "  " counts as missing and drops the POI, the same as a null name.
        val name = poi.name?.takeIf { it.isNotBlank() } ?: return null
        val location = poi.location ?: return null
        val lat = location.lat ?: return null
        val lng = location.lng ?: return null
        // typeId is kept from the server even when the type is not among the kept ones; in that
        // case only typeName becomes null.
        val type = poi.objectTypeName?.let { allPoiTypes[it] }
        return POISearchModel(
            id = id,
            name = name,
            latLng = ViaLatLng(lat, lng),
            typeId = poi.objectTypeName,
            typeName = type?.typeNameLocalized,
            iconResource = PoiIconTypes.iconTypeOf(poi.objectTypeName).iconResId,
        )
    }
}
