/*
 * Line models for a polyline adapter: straight walking lines, dashed walking legs and coloured
 * transit legs. Each maps its own field to points. Each key builder uses its own prefix, so keys
 * of different kinds never collide.
 */
package via.rider.features.map

import via.rider.frontend.entity.location.ViaLatLng

/**
 * A straight walking line of a proposal (origin to pickup, or dropoff to destination).
 */
data class ProposalStraightWalkingPolyline(val latlngs: List<ViaLatLng>) : MapPolylineModel {

    override val points: List<ViaLatLng>
        get() = latlngs

    enum class PolylineType {
        WalkToPickup,
        WalkFromDropoff,
    }

    companion object {
        /**
         * There is one key per type, e.g. proposal_walking_WalkToPickup, so a proposal has at most
         * one line to its pickup and one from its dropoff.
         */
        fun createId(type: PolylineType): String = "proposal_walking_${type.name}"
    }
}

/**
 * A walking leg drawn as a dashed line.
 */
data class PatternedPolylineModel(override val points: List<ViaLatLng>) : MapPolylineModel {

    object WalkingMarkerKeys {
        fun markerId(index: Int): String = "walking_polyline_$index"
    }
}

/**
 * A public transport leg drawn as a solid line in the line's [color] (ARGB); a leg without points
 * draws nothing.
 */
data class PolylineMarkerData(
    val polyline: List<ViaLatLng>?,
    val color: Int,
) : MapPolylineModel {

    /**
     * orEmpty turns a null polyline into an empty list, which is why a leg without points draws
     * nothing rather than failing.
     */
    override val points: List<ViaLatLng>
        get() = polyline.orEmpty()

    companion object {
        fun markerId(index: Int): String = "line_polyline_$index"
    }
}
