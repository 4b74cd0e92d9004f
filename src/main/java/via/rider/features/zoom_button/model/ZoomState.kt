/*
 * Defines the zoom states the map camera reacts to. The location states compare by coordinates and
 * zoom rather than by identity, so a repeated target counts as the same state.
 */
package via.rider.features.zoom_button.model

import via.rider.frontend.entity.location.ViaLatLng

/**
 * What the map camera should frame; the map turns each state into a camera update (see
 * ZoomStateCameraUpdate). States that only record what happened move nothing.
 */
sealed class ZoomState {

    /** Nothing to frame yet. */
    object Initial : ZoomState()

    /** No zoom overlay: the camera stays where it is. */
    object NoOverlay : ZoomState()

    /** The zoom button is hidden: the camera stays where it is. */
    object Hidden : ZoomState()

    /** The rider moved the map. */
    object MapMovedByUser : ZoomState()

    /** The rider touched the map during a ride. */
    object UserInteraction : ZoomState()

    /** The rider is on board: frame the ride's locations. */
    object RideInProgress : ZoomState()

    /** Center on [location] at [zoom]. */
    open class LocationZoom(val location: ViaLatLng, val zoom: Double) : ZoomState() {
        /**
         * Compares only lat, lng and zoom, not the runtime class, so a ZoomToLocation equals a
         * LocationZoom with the same three values, whichever side the comparison starts from.
         */
        override fun equals(other: Any?): Boolean =
            other is LocationZoom && other.location.lat == location.lat &&
                other.location.lng == location.lng && other.zoom == zoom

        /**
         * Built from the same three values as equals, so equal states hash alike. Example: lat
         * 1.0, lng 2.0 and zoom 15.0 sum to 31.0 + 34.0 + 15.0 = 80.0, and that Double's hash is
         * used; other points with the same sum collide.
         */
        override fun hashCode(): Int = (location.lat * 31 + location.lng * 17 + zoom).hashCode()
    }

    /** Center on the rider's last known location at [zoom]. */
    class ZoomToLocation(location: ViaLatLng, zoom: Double) : LocationZoom(location, zoom)

    /** Frame the circle around [center] with [radius] meters. */
    data class Circle(val center: ViaLatLng, val radius: Int) : ZoomState()

    /** The zoom button was pressed: frame what [zoomButton] targets. */
    data class ButtonZoom(val zoomButton: ZoomButtonConfig<*>) : ZoomState()

    /**
     * Frame [markers] (two or more points); [currentZoomState] is what is framed now and
     * [expectedNextZoomState] what the zoom button frames next.
     */
    data class ZoomResultWithFallback(
        val markers: List<ViaLatLng>,
        val expectedNextZoomState: ZoomButtonConfig<*>,
        val currentZoomState: ZoomButtonConfig<*>,
    ) : ZoomState() {
        /** The zoom button to show: the one whose press frames the next state. */
        val zoomButtonEvent: ZoomButtonEvent
            get() = expectedNextZoomState
    }
}
