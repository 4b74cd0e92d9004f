/*
 * Computes the initial great-circle bearing from one map coordinate to another with the spherical
 * forward-azimuth formula.
 */
package via.rider.util

import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.JvmStatic
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

object BearingCalculator {
    /**
     * Returns the azimuth (bearing) from one LatLng to another
     * with range:0° to 360°
     */
    @JvmStatic
    fun computeBearing(start: LatLng, end: LatLng): Double {
        val lat1 = Math.toRadians(start.latitude)
        val lat2 = Math.toRadians(end.latitude)
        val dLon = Math.toRadians(end.longitude - start.longitude)

        // y is the eastward component and x the northward component of the direction of travel.
        val y = sin(dLon) * cos(lat2)
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon)

        val bearingRad = atan2(y, x)
        val bearingDeg = Math.toDegrees(bearingRad)
        // atan2 yields -180 to 180 degrees; adding 360 and taking the remainder maps it to 0 to
        // 360, so -90 becomes 270 (due west).
        return (bearingDeg + 360) % 360
    }
}
