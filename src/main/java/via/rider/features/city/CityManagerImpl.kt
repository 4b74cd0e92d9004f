package via.rider.features.city

import com.google.gson.reflect.TypeToken
import java.util.concurrent.TimeUnit
import via.rider.features.splash.usecase.cache.CityDataCache
import via.rider.frontend.entity.location.CityInfo

/**
 * This class is holding the api to manage the city entity as well as call through
 * to the models associated with the city
 * @param cityDataCache the cache holding the city info
 */
open class CityManagerImpl(private val cityDataCache: CityDataCache) : CityManager {

    /**
     * Get's the city info
     * @return The city info retrieved
     */
    override fun getCityInfo(): CityInfo? {
        return cityDataCache.getCached(object : TypeToken<CityInfo?>() {})
    }

    /**
     * Saves the city info to the storage that can return it by just calling [getCityInfo]
     * @param cityInfo The city info to save.
     */
    override fun saveCityInfo(cityInfo: CityInfo?) {
        // A null is passed straight to the cache, so this call is the only way to clear it through
        // this manager.
        cityDataCache.store(cityInfo)
    }

    /**
     * The city the rider is in now, the same as [getCityInfo]
     * @return The city info retrieved
     */
    fun getCurrentCity(): CityInfo? = getCityInfo()

    /**
     * Checks if the city manager is has valid value or does it require to be refreshed
     * @return **true** when the city manager is valid. **false** otherwise.
     */
    override fun isValid(): Boolean {
        // Valid while the cache timestamp is at most one day old, for example a timestamp 23 hours
        // back is valid and 25 hours back is not.
        return System.currentTimeMillis() - cityDataCache.getTimestamp() <= TimeUnit.DAYS.toMillis(1)
    }
}
