/*
 * Holds everything needed to draw one booking bubble. BookingMarkerAdapter reads these fields and
 * asks the markers view model for the bitmap. createId builds the element key from the bubble kind
 * and the coordinates. A key that changes makes the map drop the old marker and add a new one
 * rather than move it.
 */
package via.rider.features.map

import via.rider.components.map.ProposalMarkerView
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.model.MarkerType

/**
 * A booking marker (origin, pickup, dropoff or destination) drawn as a labelled bubble.
 *
 * @property zindex Stacking order; a higher value is drawn on top.
 * @property latlng Where the marker stands.
 * @property displayLabel The bubble's main line, or null for a plain marker.
 * @property nearPointText The bubble's second line, e.g. how far the point is.
 * @property rideSupplier Who serves the ride, which sets the bubble's look.
 * @property markerType Which booking point the marker is.
 * @property proposalMarkerType How the bubble is drawn.
 */
data class BookingMarkerModel(
    val zindex: Float,
    val latlng: ViaLatLng,
    val displayLabel: String?,
    val nearPointText: String?,
    val rideSupplier: RideSupplier?,
    val markerType: MarkerType,
    val proposalMarkerType: ProposalMarkerView.ProposalMarkerType,
) : MapMarkerModel {

    /**
     * Exposes latlng as the shared marker position, so booking markers take part in zooms that fit
     * all locations.
     */
    override val position: ViaLatLng
        get() = latlng

    /**
     * A null address puts "null" in both coordinates, e.g. booking_marker_<kind>_null_null, so
     * every marker of one kind without a place gets the same key.
     */
    companion object {
        /**
         * The key of the marker of this kind at this place; a marker that moves gets a new key.
         */
        fun createId(proposalMarkerType: ProposalMarkerView.ProposalMarkerType, address: ViaLatLng?): String =
            "booking_marker_${proposalMarkerType.name}_${address?.lat}_${address?.lng}"
    }
}
