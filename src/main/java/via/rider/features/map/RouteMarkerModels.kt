/*
 * Marker models for points along a route: plain dots, vehicle pickup info windows, leg starts and
 * transit stops. Each maps its own location field to position and carries a key builder with a
 * distinct prefix. Indices in the keys let the next set of elements update markers in place.
 */
package via.rider.features.map

import via.rider.activities.multileg.MultiLegType
import via.rider.frontend.entity.location.ViaLatLng

/**
 * A point of the route (the start of a walk, the destination) drawn as a small themed dot.
 */
data class PickupMarkerData(val location: ViaLatLng) : MapMarkerModel {

    override val position: ViaLatLng
        get() = location

    companion object {
        /**
         * Keys are built by index, e.g. route_point_0, so the dot at the same index in the next
         * set is moved rather than drawn again.
         */
        fun markerId(index: Int): String = "route_point_$index"
    }
}

/**
 * The pickup of a leg served by a vehicle, drawn as an info window above the pickup.
 *
 * @property time The pickup time as shown, e.g. "10:45" or "5 min".
 * @property timestamp The pickup time in epoch milliseconds, when known.
 */
data class InfoStopModel(
    val location: ViaLatLng,
    val time: String? = null,
    val timestamp: Long? = null,
) : MapMarkerModel {

    /**
     * The time and timestamp play no part in the position; they are read only by the view that
     * renders the label.
     */
    override val position: ViaLatLng
        get() = location

    object ViaVanMarkerKeys {
        fun markerId(index: Int): String = "via_van_info_$index"
    }
}

/**
 * The start of a leg of a multi-leg trip, drawn with the icon of the leg's kind; no icon when the
 * kind is unknown.
 */
data class MultiLegMarkerModel(
    val location: ViaLatLng,
    val legType: MultiLegType?,
) : MapMarkerModel {

    override val position: ViaLatLng
        get() = location

    companion object {
        /**
         * Keys are built by leg index, so the marker of each leg start follows that leg across
         * updates.
         */
        fun markerId(index: Int): String = "multi_leg_marker_$index"
    }
}

/**
 * A stop of a public transport line, tinted with the line's colour; the line's first and last
 * stops ([isEndPoint]) use the edge icon.
 */
data class LineStopMarkerModel(
    val latLng: ViaLatLng,
    val isEndPoint: Boolean,
    val lineColor: Int,
) : MapMarkerModel {

    override val position: ViaLatLng
        get() = latLng

    object ViaLegStopMarkerKeys {
        /**
         * Keys combine the leg id and the stop index, e.g. leg 3, stop 0 gives line_stop_3_0, so
         * stops of different legs never share a key.
         */
        fun markerId(legId: Int, index: Int): String = "line_stop_${legId}_$index"
    }
}
