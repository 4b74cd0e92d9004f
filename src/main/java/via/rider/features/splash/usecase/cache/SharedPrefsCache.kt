package via.rider.features.splash.usecase.cache

import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A generic caching mechanism that stores data in [SharedPreferences].
 * Implements an in-memory cache to avoid unnecessary disk reads.
 *
 * @param T The type of the data being cached.
 * @property cacheKey The key used to store the data in SharedPreferences.
 * @property prefs Android's SharedPreferences instance.
 * @property gson The GSON instance for data serialization.
 */
abstract class SharedPrefsCache<T>(
    private val cacheKey: String,
    private val prefs: SharedPreferences,
    private val gson: Gson,
) {
    /**
     * Stored beside the payload under a derived key, so clear() must remove it together with the
     * data to keep both in step.
     */
    private val timestampKey = "${cacheKey}_timestamp"
    /**
     * No separator before the suffix, unlike the timestamp key; changing it would orphan versions
     * already on disk.
     */
    private val versionKey = "${cacheKey}local_cache_version"

    /**
     * Memory copy of the last read or stored value; it is dropped once the timestamp is older than
     * 86400000 ms (24 hours).
     */
    private var cachedValue: T? = null

    /**
     * Clears data from memory and SharedPreferences.
     */
    fun clear() {
        // Reset memory first so a later getCached cannot return the old value even before apply()
        // reaches disk.
        cachedValue = null
        prefs.edit()
            .remove(cacheKey)
            .remove(timestampKey)
            .remove(versionKey)
            .apply()
    }

    /**
     * Retrieves cached data, ensuring it is not expired.
     * @return The cached value or null if it's older than 24 hours.
     */
    open fun getCached(typeToken: TypeToken<out T?>): T? {
        CacheLogger.getLogger().debug("Getting cached value for key $cacheKey; type: ${typeToken.type}")
        // With nothing stored the timestamp is -1, so the age is about the current epoch millis
        // and the entry counts as expired.
        val timestamp = getTimestamp()
        // Entries expire after 24 hours
        if (System.currentTimeMillis() - timestamp > 86400000L) {
            // An expired entry is never served from memory, even if store() set it in this
            // process.
            cachedValue = null
        }

        // Try loading from SharedPreferences if memory cache is empty
        if (cachedValue == null && System.currentTimeMillis() - timestamp <= 86400000L) {
            val json = prefs.getString(cacheKey, null)
            if (json != null) {
                val type = typeToken.type
                // Gson uses the runtime type from the token because T is erased; malformed JSON
                // throws here instead of returning null.
                cachedValue = gson.fromJson(json, type)
            }
        }

        return cachedValue
    }

    /**
     * Same 24-hour rule as getCached; a missing timestamp (-1) always reads as stale.
     */
    open fun isFresh() =
        System.currentTimeMillis() - getTimestamp() <= 86400000L

    /**
     * Retrieves the local cache version stored in SharedPreferences.
     */
    fun getCachedVersion(): Long = prefs.getLong(versionKey, 0L)

    /**
     * Stores data in SharedPreferences and memory.
     *
     * @param response The new data to be cached.
     * @param localCacheVersion The new local cache version.
     */
    open fun store(response: T, localCacheVersion: Long? = null) {
        val now = System.currentTimeMillis()
        CacheLogger.getLogger().debug("Setting cached value for key $cacheKey\n" +
            "set time: $now\n" +
            "set data: $response")

        // Timestamp and payload go in one edit, so they are written together.
        val editor = prefs.edit()
            .putLong(timestampKey, now)
            .putString(cacheKey, gson.toJson(response))

        // A null version leaves any earlier stored version untouched instead of clearing it.
        localCacheVersion?.let { editor.putLong(versionKey, it) }
        // apply() writes asynchronously; the memory copy below makes the new value visible at
        // once.
        editor.apply()
        cachedValue = response
    }

    /**
     * Retrieves the last cache timestamp.
     */
    fun getTimestamp() = prefs.getLong(timestampKey, -1)

}
