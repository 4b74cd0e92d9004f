package via.rider.features.proposal.zoom

import via.rider.frontend.entity.location.ViaLatLng

/**
 * What the proposal zoom button frames: nothing, the pickup side, or the destination side of the
 * selected proposal.
 */
sealed class ZoomState {

    /** No proposal to zoom on. */
    object NoZoom : ZoomState()

    /** Frames the origin and the proposal's pickup. */
    data class PickupZoom(
        val originLocation: ViaLatLng?,
        val destinationLocation: ViaLatLng?,
    ) : ZoomState()

    /** Frames the origin and the destination. */
    data class DestinationZoom(
        val originLocation: ViaLatLng?,
        val destinationLocation: ViaLatLng?,
    ) : ZoomState()
}
