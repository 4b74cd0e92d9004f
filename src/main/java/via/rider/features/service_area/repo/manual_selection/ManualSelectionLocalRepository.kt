/*
 * Stores the response and its storage time side by side in private preferences. Reads deserialize
 * with Jackson and return null for unreadable data, and expiry is judged from the stored time
 * alone.
 */
package via.rider.features.service_area.repo.manual_selection

import android.content.Context
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import java.util.concurrent.TimeUnit
import via.rider.frontend.response.ManualSelectionWhitelistsResponse
import via.rider.infra.logging.ViaLogger
import via.rider.repository.PersistentResponseRepository

/**
 * Keeps the last manual-selection whitelists response in the app's preferences, as JSON, for one
 * day from the time it was stored.
 */
class ManualSelectionLocalRepository(context: Context) :
    PersistentResponseRepository<ManualSelectionWhitelistsResponse> {

    private val preferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    /**
     * Unknown JSON fields are ignored, so stored data with fields the class lacks still reads.
     */
    private val objectMapper =
        ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    override fun getResponse(): ManualSelectionWhitelistsResponse? {
        val json = preferences.getString(KEY_RESPONSE, null) ?: return null
        return try {
            objectMapper.readValue(json, ManualSelectionWhitelistsResponse::class.java)
        } catch (e: Exception) {
            logger.warning("Could not read the stored whitelists", e)
            null
        }
    }

    override fun setResponse(response: ManualSelectionWhitelistsResponse) {
        // Both keys go in one apply, so they are written together, and to disk in the background.
        preferences.edit()
            .putString(KEY_RESPONSE, objectMapper.writeValueAsString(response))
            .putLong(KEY_TIMESTAMP, System.currentTimeMillis())
            .apply()
    }

    /**
     * The limit is strictly more than 24 hours: a response stored at time T is still valid at T
     * plus 24 hours and expired one millisecond later. With no stored time, the default 0 makes it
     * expired.
     */
    override fun isResponseExpired(): Boolean =
        System.currentTimeMillis() - preferences.getLong(KEY_TIMESTAMP, 0L) > TimeUnit.DAYS.toMillis(1)

    /**
     * After a reset, getResponse returns null and isResponseExpired returns true.
     */
    override fun reset() {
        preferences.edit().remove(KEY_RESPONSE).remove(KEY_TIMESTAMP).apply()
    }

    private companion object {
        const val PREFERENCES_NAME = "via.rider.repository.MANUAL_SELECTION_WHITELISTS"
        const val KEY_RESPONSE = "whitelists_response"
        const val KEY_TIMESTAMP = "whitelists_timestamp"
        val logger: ViaLogger = ViaLogger.getLogger(ManualSelectionLocalRepository::class.java)
    }
}
