package via.rider.features.poi.repository

import com.google.gson.reflect.TypeToken
import via.rider.features.poi.entity.PoiType
import via.rider.features.splash.usecase.cache.SharedPrefsCache

/**
 * Serves POI types from shared-preferences storage; every read goes back to the store, with no
 * copy held here.
 */
class PoiTypesCacheImpl(private val localCache: SharedPrefsCache<List<PoiType>>) : PoiMapperProvider {

    /**
     * Filter the POI types that applies to the given [zoomLevel].
     * The filtering excludes the POI types which are explicitly hidden for the given [zoomLevel].
     * POI types which don't specify a minimum zoom level are excluded from the result.
     * @param zoomLevel The zoom level.
     * @return A list of the POI types that apply to the given [zoomLevel].
     */
    override fun getTypesForZoom(zoomLevel: Float): List<PoiType> {
        return getCachedTypes().filter { type ->
            when {
                // A type with no minimum zoom never shows on the map; the range is inclusive at
                // the minimum and exclusive at the maximum, so min 12 and max 16 cover 12.0 up to
                // but not including 16.0.
                type.zoomLevelMin == null -> false
                else -> zoomLevel >= type.zoomLevelMin && zoomLevel < type.zoomLevelMax
            }
        }
    }

    /**
     * Saves the given [placeTypeConfigurations] to cache.
     * @param placeTypeConfigurations The POI types to be cached.
     */
    override fun saveTypes(placeTypeConfigurations: List<PoiType>) {
        localCache.store(placeTypeConfigurations)
    }

    /**
     * Maps the POI types by their type ID.
     * @return A map with type ID as key, POI Type as value.
     */
    override fun getTypesById(): Map<String, PoiType> =
        getCachedTypes().associateBy { it.typeId }


    /**
     * A missing or unreadable cache reads as an empty list.
     */
    fun getCachedTypes(): List<PoiType> = get() ?: emptyList()


    override fun get(): List<PoiType>? =
        localCache.getCached(PoiTypeListTypeToken())

    /**
     * Checks if cache is valid. A cache is valid if the entries are younger than 24h.
     * @return true if the cache is considered valid, false otherwise.
     */
    override fun isValid(): Boolean {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, so an entry exactly one day old still counts as
        // valid.
        return System.currentTimeMillis() - localCache.getTimestamp() <= 24 * 60 * 60 * 1000L
    }

    /**
     * A subclass keeps the generic List<PoiType> type so Gson can rebuild the element type on
     * read.
     */
    private class PoiTypeListTypeToken : TypeToken<List<PoiType>>()

}
