/*
 * Keeps the ride id last recorded for WFR in its own preference store.
 */
package via.rider.repository

import android.content.Context
import via.rider.infra.repository.BaseRepository

class AnalyticsRepository(context: Context) :
    BaseRepository(context, PREFS) {

    /**
     * 0 is the fallback passed to getLong.
     */
    var lastRideIdInWFR: Long
        get() = getLong(LAST_WFR_RIDE_ID, 0)
        set(value) = setLong(LAST_WFR_RIDE_ID, value)

    companion object {
        const val PREFS = "via.rider.repository.ANALYTICS_PREFS"
        const val LAST_WFR_RIDE_ID = "via.rider.repository.LAST_WFR_RIDE_ID"
    }

}
