package via.rider.features.zoom_button.model

import via.rider.frontend.entity.location.ViaLatLng

/**
 * What the proposal zoom button frames next.
 */
sealed class ButtonZoomState {
    /** No proposal zoom: the button frames nothing. */
    object NoOverlay : ButtonZoomState()

    /** The next press frames the route between the two locations. */
    data class RouteOverlay(val destinationLocation: ViaLatLng?, val originLocation: ViaLatLng?) : ButtonZoomState()

    /** The next press frames the origin and its pickup. */
    data class OriginOverlay(val destinationLocation: ViaLatLng?, val originLocation: ViaLatLng?) : ButtonZoomState()
}
