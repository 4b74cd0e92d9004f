/*
 * Sorts map elements by the shape they draw. Markers report their position as their location.
 * Lines and arcs keep the default null, so only marker models feed the zooms that fit all
 * locations.
 */
package via.rider.features.map

import via.rider.frontend.entity.location.ViaLatLng

/**
 * What one element of the map shows: a marker ([MapMarkerModel]), a line ([MapPolylineModel]) or
 * an arc between two places ([MapLegSegment]). The map picks the adapter that draws an element by
 * the model's class.
 */
interface MapElementModel {

    /**
     * The single place the element stands for, framed by the zooms that fit all locations; null
     * for elements without one place, such as lines.
     */
    fun location(): ViaLatLng? = null
}

/**
 * An element drawn as a marker at [position].
 */
interface MapMarkerModel : MapElementModel {
    val position: ViaLatLng

    /**
     * Every marker is framed by default; a marker model is left out of the fit only if it
     * overrides location again.
     */
    override fun location(): ViaLatLng? = position
}

/**
 * An element drawn as a line through [points].
 */
interface MapPolylineModel : MapElementModel {
    val points: List<ViaLatLng>
}

/**
 * An element drawn as an arc from [origin] to [destination].
 */
interface MapLegSegment : MapElementModel {
    /**
     * Arcs report no location, so the arc's ends count toward the fit only when markers also stand
     * there.
     */
    val origin: ViaLatLng
    val destination: ViaLatLng
}
