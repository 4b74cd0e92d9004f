/*
 * Two arc models for a leg, one plain and one dashed with an optional colour. Both expose origin
 * and destination through MapLegSegment, so either arc adapter can draw them from the same two
 * fields.
 */
package via.rider.features.map

import via.rider.frontend.entity.location.ViaLatLng

/**
 * The curved line of a proposal from the origin to the destination, drawn with a colour gradient.
 */
data class ArcModel(
    val source: ViaLatLng,
    override val destination: ViaLatLng,
) : MapLegSegment {

    /**
     * ArcModel keeps its start as source, and origin hands that back for the shared interface.
     */
    override val origin: ViaLatLng
        get() = source
}

/**
 * A dashed curved line between two places, for legs whose route is not known; [color] (ARGB) is
 * the line's colour, or null for the default grey.
 */
data class DashedArcModel(
    override val origin: ViaLatLng,
    override val destination: ViaLatLng,
    val color: Int? = null,
) : MapLegSegment {

    object RouteLabelMarkerKeys {
        /**
         * The key is built from the arc's index alone, e.g. index 2 gives dashed_arc_2, so the arc
         * at the same index in the next set updates the one already drawn.
         */
        fun markerId(index: Int): String = "dashed_arc_$index"
    }
}
