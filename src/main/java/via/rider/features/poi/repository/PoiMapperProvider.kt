package via.rider.features.poi.repository

import via.rider.features.poi.entity.PoiType

/**
 * The locally kept POI types, which the POI mappers resolve type ids with.
 */
interface PoiMapperProvider {

    /** The types shown at [zoomLevel]. */
    fun getTypesForZoom(zoomLevel: Float): List<PoiType>

    /** Replaces the kept types. */
    fun saveTypes(placeTypeConfigurations: List<PoiType>)

    /** The kept types by their type id. */
    fun getTypesById(): Map<String, PoiType>

    /** The kept types, or null when none are kept. */
    fun get(): List<PoiType>?

    /** Whether the kept types are recent enough to skip a fetch. */
    fun isValid(): Boolean

    /** The kept types by their type id, as the search mappers take them. */
    fun getPoiTypes(): Map<String, PoiType> = getTypesById()

    /** The kept types by their type id, as the map mappers take them. */
    fun getMapper(): Map<String, PoiType> = getTypesById()
}
