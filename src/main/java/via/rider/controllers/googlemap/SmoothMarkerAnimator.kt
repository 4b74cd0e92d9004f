/*
 * Moves a map marker toward a target by interpolating latitude and longitude linearly, one step
 * every 25 ms on a Handler. animateMarker checks the distance, optionally turns the marker toward
 * the target, and cancels pending steps on the handler. It then posts a MarkerMoveRunnable, which
 * moves the marker and reports each step to an optional RouteListener. While stepping, it posts
 * ToggleEvent(false) through the map controller at most once per two seconds. The handler is
 * shared, so starting an animation cancels one already running on the same animator.
 */
package via.rider.controllers.googlemap

import android.os.Handler
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import via.rider.eventbus.event.ToggleEvent
import via.rider.interfaces.controller.RouteListener
import via.rider.frontend.entity.location.LocationFix
import via.rider.util.BearingCalculator

class SmoothMarkerAnimator(val googleMapController: RideMapController) {

    /**
     * The no-argument Handler binds to the looper of the thread that creates the animator, and all
     * steps run on that thread.
     */
    val handler: Handler = Handler()
    fun animateMarker(
        marker: Marker,
        targetLocation: LatLng,
        rotateMarkerByBearing: Boolean,
        duration: Long,
        listener: RouteListener?
    ) {
        val startPosition = marker.position
        // A move of 2 metres or less is ignored entirely: the marker does not rotate and any
        // pending steps are not cancelled.
        if (SphericalUtil.computeDistanceBetween(targetLocation, startPosition) > 2) {
            val startTime = System.currentTimeMillis()
            val interpolator = LinearInterpolator()
            // Durations outside 1..11999 ms fall back to 10000 ms. For example, 12000L becomes
            // 10000, while 500 stays 500.
            val d = if (duration > 0 && duration < 12000L) duration else 10000L
            // This two-point segment is later used to reject interpolated positions that fall off
            // the straight line.
            val path = arrayListOf(marker.position, targetLocation)
            // Clears every pending callback on this handler, not just those for this marker.
            handler.removeCallbacksAndMessages(null)
            if (rotateMarkerByBearing) {
                marker.rotation = BearingCalculator.computeBearing(marker.position, targetLocation).toFloat()
            }
            handler.post(
                MarkerMoveRunnable(
                    startTime,
                    marker,
                    targetLocation,
                    this,
                    interpolator,
                    d,
                    startPosition,
                    path,
                    listener
                )
            )
        }
    }

    class MarkerMoveRunnable(
        private val startTime: Long,
        private val marker: Marker,
        private val targetLocation: LatLng,
        private val animator: SmoothMarkerAnimator,
        private val interpolator: Interpolator,
        private val duration: Long,
        private val startPosition: LatLng,
        private val path: ArrayList<LatLng>,
        private val listener: RouteListener?
    ) : Runnable {
        private var lastEventTime = startTime

        override fun run() {
            if (marker != null && marker.position != targetLocation) {
                val elapsed = System.currentTimeMillis() - startTime
                // The linear interpolator returns elapsed / duration unclamped. At 5000 ms of a
                // 10000 ms run t is 0.5; after the duration, t exceeds 1.
                val t: Float = interpolator.getInterpolation(elapsed.toFloat() / duration.toFloat())
                // The first event fires about two seconds after start, because lastEventTime
                // starts at startTime.
                if (System.currentTimeMillis() - lastEventTime > 2000) {
                    animator.googleMapController.postEvent(ToggleEvent(false))
                    lastEventTime = System.currentTimeMillis()
                }
                // Example: start latitude 10, target 20 and t = 0.25 give 0.25 * 20 + 0.75 * 10 =
                // 12.5.
                val lat: Double = t * targetLocation.latitude + (1.0f - t) * startPosition.latitude
                val lng: Double = t * targetLocation.longitude + (1.0f - t) * startPosition.longitude
                val newLatLng = LatLng(lat, lng)
                // An overshooting step (t > 1) lies beyond the segment and is rejected unless it
                // is within 0.1 m of it.
                if (PolyUtil.isLocationOnPath(newLatLng, path, false, 0.1)) {
                    marker.position = newLatLng

                    listener?.run {

                        this.onRouteUpdated(
                            LocationFix(
                                newLatLng,
                                BearingCalculator.computeBearing(marker.position,targetLocation).toFloat().toDouble()
                            ),
                            null,
                            null
                        )
                    }
                }
                // Rescheduling stops once t reaches 1.
                if (t < 1.0f) {
                    // Post again 25ms later
                    animator.handler.postDelayed(this, 25L)
                }
            } else {
                // Post again 25ms later
                animator.handler.postDelayed(this, 25L)
            }
        }

    }


}
