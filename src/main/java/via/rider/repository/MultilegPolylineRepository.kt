/*
 * Stores one MultilegPolyline as a serialized object under a single key in its own preference
 * store. Each setPolyline overwrites the previous value.
 */
package via.rider.repository

import android.content.Context
import via.rider.activities.multileg.MultilegPolyline
import via.rider.infra.repository.BaseRepository

class MultilegPolylineRepository(context: Context?) :
    BaseRepository(context, MULTILEG_POLYLINE_PREFS) {

    /**
     * Returns whatever getObject yields for the key, typed as nullable.
     */
    fun getPolyline(): MultilegPolyline? = getObject(POLYLINE, MultilegPolyline::class.java)

    fun setPolyline(polyline: MultilegPolyline) = saveObject(POLYLINE, polyline)

    companion object {
        private const val MULTILEG_POLYLINE_PREFS =
            "via.rider.repository.MULTILEG_POLYLINE_PREFS"
        private const val POLYLINE = "via.rider.repository.POLYLINE"
    }

}
