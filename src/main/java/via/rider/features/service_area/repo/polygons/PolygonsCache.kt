/*
 * Caches a ServiceAreaResponse in shared preferences under a fixed key through the generic
 * SharedPrefsCache base. An entry counts as fresh only when the base class considers it fresh and
 * its stored version matches this class's version.
 */
package via.rider.features.service_area.repo.polygons

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import via.rider.features.splash.usecase.cache.SharedPrefsCache
import via.rider.frontend.response.ServiceAreaResponse

class PolygonsCache(
    sharedPreferences: SharedPreferences,
    gson: Gson
) : SharedPrefsCache<ServiceAreaResponse>("get_polygons_key", sharedPreferences, gson) {
    /**
     * Raising this value makes every entry stored under an older version stale, because isFresh
     * compares against it.
     */
    private val version: Long = 1
    /**
     * This subclass keeps the generic type at runtime so that Gson can rebuild the response.
     */
    private class ServiceAreaResponseTypeToken : TypeToken<ServiceAreaResponse?>()
    // Cached data is only fresh if it was stored under the current version.
    override fun isFresh() = super.isFresh() && version == getCachedVersion()

    fun loadResponse(): ServiceAreaResponse? = getCached(ServiceAreaResponseTypeToken())

    fun getVersion(): Long = version
}
