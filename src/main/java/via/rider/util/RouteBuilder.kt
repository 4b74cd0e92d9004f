/*
 * Draws an approximate route from origin to destination by sampling points along the great circle
 * with SphericalUtil, optionally pushing each sideways on a parabola. Neighbouring points are
 * paired into two-point segments, so n segments come from n+1 points.
 */
package via.rider.util

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil

/**
 * Builds a drawn route between two points without a routing service: the way is cut into short
 * segments (about every 50 m, at least 10), each a list of points, so parts of it can be drawn
 * differently.
 */
object RouteBuilder {

    private const val SEGMENT_LENGTH_METERS = 50.0
    private const val MIN_SEGMENTS = 10
    private const val ARC_HEIGHT_RATIO = 0.1

    /**
     * The segments of the route, each starting where the previous one ends.
     */
    class Route(val segments: List<List<LatLng>>?)

    /**
     * A straight route, or one curved to the side (by a tenth of its length) when [curved]; null
     * when either end is missing or both are the same place.
     */
    @JvmStatic
    fun buildRoute(origin: LatLng?, destination: LatLng?, curved: Boolean): Route? {
        if (origin == null || destination == null || origin == destination) return null
        val distance = SphericalUtil.computeDistanceBetween(origin, destination)
        /**
         * E.g. 1,000 m gives 20 segments; 200 m gives 4, raised to 10.
         */
        val count = maxOf(MIN_SEGMENTS, (distance / SEGMENT_LENGTH_METERS).toInt())
        val heading = SphericalUtil.computeHeading(origin, destination)
        val points = (0..count).map { i ->
            val fraction = i.toDouble() / count
            val onLine = SphericalUtil.interpolate(origin, destination, fraction)
            if (curved) {
                // 4f(1-f) is 0 at both ends and 1 halfway, so the bulge peaks at mid-route: 100 m
                // for a 1,000 m route.
                val offset = 4 * fraction * (1 - fraction) * distance * ARC_HEIGHT_RATIO
                // heading + 90 puts the bulge to the right of the direction of travel.
                SphericalUtil.computeOffset(onLine, offset, heading + 90)
            } else {
                onLine
            }
        }
        return Route(points.zipWithNext { from, to -> listOf(from, to) })
    }
}
