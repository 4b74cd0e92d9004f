package via.rider.activities.multileg

import via.rider.frontend.entity.location.ViaLatLng

/**
 * The route line of a multi-leg trip as it is kept between launches: the proposal it belongs to and
 * its points in order.
 */
data class MultilegPolyline(
    val proposalUuid: String? = null,
    val points: List<ViaLatLng> = emptyList()
)
