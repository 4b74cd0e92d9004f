/*
 * Event holding an android.graphics.Point in a private property, not readable outside the class.
 */
package via.rider.eventbus.event

import android.graphics.Point

class PointEvent(private val point: Point)
