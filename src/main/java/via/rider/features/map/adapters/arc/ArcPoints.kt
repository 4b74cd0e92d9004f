/*
 * Samples a quadratic Bézier curve between two coordinates for both arc adapters. The control
 * point is placed with spherical geometry. The curve itself is blended linearly in latitude and
 * longitude.
 */
package via.rider.features.map.adapters.arc

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import via.rider.frontend.entity.location.ViaLatLng

/**
 * The points of a curved line between two places: a quadratic curve whose bend lies to the right
 * of the straight line, at [CURVATURE] times the distance between the places from its middle.
 */
internal object ArcPoints {

    /**
     * This is the offset of the control point from the midpoint, as a fraction of the leg's
     * length; e.g. a 10 km leg puts the control 2 km to the side.
     */
    private const val CURVATURE = 0.2
    /**
     * The range 0..SEGMENTS yields 51 points, the first exactly at the origin and the last exactly
     * at the destination.
     */
    private const val SEGMENTS = 50

    fun between(origin: ViaLatLng, destination: ViaLatLng): List<LatLng> {
        val start = origin.googleStyleLatLng
        val end = destination.googleStyleLatLng
        // Two equal places give no curve to draw, only the place itself.
        if (start == end) return listOf(start, end)

        val distance = SphericalUtil.computeDistanceBetween(start, end)
        val heading = SphericalUtil.computeHeading(start, end)
        val middle = SphericalUtil.interpolate(start, end, 0.5)
        // Adding 90 degrees to the heading points to the right of the direction of travel, so
        // swapping origin and destination bends the arc to the other side.
        val control = SphericalUtil.computeOffset(middle, distance * CURVATURE, heading + 90.0)

        // At t = 0.5 the weights are 0.25, 0.5 and 0.25, so the middle of the curve lies halfway
        // to the control point, about 0.1 of the distance off the straight line.
        return (0..SEGMENTS).map { step ->
            val t = step.toDouble() / SEGMENTS
            val a = (1 - t) * (1 - t)
            val b = 2 * (1 - t) * t
            val c = t * t
            LatLng(
                a * start.latitude + b * control.latitude + c * end.latitude,
                a * start.longitude + b * control.longitude + c * end.longitude,
            )
        }
    }
}
