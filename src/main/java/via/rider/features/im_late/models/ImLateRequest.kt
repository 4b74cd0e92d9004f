package via.rider.features.im_late.models

import via.rider.frontend.entity.location.EnteredLocation
import via.rider.frontend.entity.ride.RideSupplier

/**
 * What rebooking a late rider's ride needs: the ride to replace, its supplier, the pickup and
 * drop-off to book again, the intermodal proposal it belongs to, and whether the "book another
 * ride" popup is shown instead of on-demand booking.
 */
data class ImLateRequest(
    val currentRideId: Long,
    val supplier: RideSupplier,
    val pickupLocation: EnteredLocation,
    val dropOffLocation: EnteredLocation,
    val proposalUUID: String?,
    val displayPopup: Boolean,
)

/**
 * The "I'm late" option the trip details show: the rebooking it leads to.
 */
typealias ImLateUIModel = ImLateRequest
