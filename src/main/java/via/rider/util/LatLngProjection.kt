/*
 * Converts between latitude/longitude and flat Web Mercator meters on one sphere radius; unproject
 * inverts project, so a point projected, worked on as x/y and unprojected lands where it started.
 */
package via.rider.util

import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.tan

/**
 * The Web Mercator projection of the map: a place as flat x/y meters, and back. Close to a place
 * distances in it are nearly true, which is what nearest-point math on short segments needs.
 */
object LatLngProjection {

    private const val EARTH_RADIUS_METERS = 6_378_137.0

    /**
     * [x, y] in meters.
     */
    @JvmStatic
    fun project(latLng: LatLng): DoubleArray {
        val x = Math.toRadians(latLng.longitude) * EARTH_RADIUS_METERS
        // At the equator tan(π/4) is 1, so y is 0; y grows without bound toward the poles and is
        // infinite at ±90°.
        val y = ln(tan(PI / 4 + Math.toRadians(latLng.latitude) / 2)) * EARTH_RADIUS_METERS
        return doubleArrayOf(x, y)
    }

    /**
     * The place at [x, y] meters; null for values that are not numbers.
     */
    @JvmStatic
    fun unproject(x: Double, y: Double): LatLng? {
        if (x.isNaN() || y.isNaN()) return null
        val longitude = Math.toDegrees(x / EARTH_RADIUS_METERS)
        val latitude = Math.toDegrees(2 * atan(exp(y / EARTH_RADIUS_METERS)) - PI / 2)
        return LatLng(latitude, longitude)
    }
}
