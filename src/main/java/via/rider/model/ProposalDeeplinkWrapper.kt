/*
 * Copies a parsed proposal link into mutable location fields that resolution code fills in, while
 * the request details stay read-only. isValid reads the current locations each time, so it turns
 * true once both coordinates are set.
 */
package via.rider.model

import via.rider.frontend.entity.location.ViaLatLng

/**
 * A proposal link being resolved: starts with the link's values, and the missing pickup or
 * dropoff coordinates or address are filled in (geocoded, or the rider's location) before the
 * proposals are requested.
 */
class ProposalDeeplinkWrapper(proposalDeeplink: ProposalDeeplink) {

    /**
     * Mutable so geocoding or the rider's location can fill gaps; the link object itself is never
     * changed.
     */
    var pickupLoc: ViaLatLng? = proposalDeeplink.pickupLoc
    var pickupAddress: String? = proposalDeeplink.pickupAddress
    var dropoffLoc: ViaLatLng? = proposalDeeplink.dropoffLoc
    var dropoffAddress: String? = proposalDeeplink.dropoffAddress

    val passengers: Int? = proposalDeeplink.passengers

    /** The time to book for, in epoch seconds; null or not positive for no time. */
    val prebookingRequestedTime: Long? = proposalDeeplink.prebookingRequestedTime

    /** How [prebookingRequestedTime] is meant (e.g. a pickup or a dropoff time). */
    val prebookingRequestedType: String? = proposalDeeplink.prebookingRequestedType

    /** The partner that sent the link (empty when the link names none), and its quote. */
    val vendor: String = proposalDeeplink.vendor ?: ""
    /**
     * Copied as given; null when the link had none or it was not a whole number.
     */
    val priceCents: Long? = proposalDeeplink.priceCents
    val etaMinutes: Int? = proposalDeeplink.etaMinutes

    /**
     * A link can be used once both ends have coordinates.
     */
    val isValid: Boolean
        get() = pickupLoc != null && dropoffLoc != null
}
