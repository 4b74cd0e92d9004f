/*
 * Plain functions that build string maps with buildMap, adding a key only for non-null input. The
 * confirmation and impression builders start from the base cancel map and then add their own keys.
 */
package via.rider.analytics.logs.trip

/**
 * Parameter builders of the trip logs. Missing values are left out of the maps.
 */

fun CancelPrescheduledRideParameters(
    cancelSource: String?,
    source: String?,
    proposalId: Long?,
    proposalUUID: String?,
    rideId: Long?,
): Map<String, String> = buildMap {
    // With all five values null the map is empty. Ids are written as decimal text, so rideId 42
    // gives "42".
    cancelSource?.let { put("cancel_source", it) }
    source?.let { put("source", it) }
    proposalId?.let { put("proposal_id", it.toString()) }
    proposalUUID?.let { put("proposal_uuid", it) }
    rideId?.let { put("ride_id", it.toString()) }
}

/**
 * Adds an optional series id and a required selected option to the base cancel keys.
 */
fun CancelPrescheduledRideConfirmationParameters(
    cancelSource: String?,
    source: String?,
    proposalId: Long?,
    proposalUUID: String?,
    rideId: Long?,
    seriesId: Long?,
    selectedOption: String,
): Map<String, String> = buildMap {
    // Reusing the base builder keeps the shared keys identical across the cancel maps. None of the
    // keys added afterwards overlap them.
    putAll(CancelPrescheduledRideParameters(cancelSource, source, proposalId, proposalUUID, rideId))
    seriesId?.let { put("series_id", it.toString()) }
    put("selected_option", selectedOption)
}

/**
 * Adds an optional series id, the required options text and the optional fee texts to the base
 * cancel keys.
 */
fun CancelPrescheduledRideImpressionParameters(
    cancelSource: String?,
    source: String?,
    proposalId: Long?,
    proposalUUID: String?,
    rideId: Long?,
    seriesId: Long?,
    options: String,
    cancellationFee: String?,
    cancellationFeeExplanation: String?,
): Map<String, String> = buildMap {
    putAll(CancelPrescheduledRideParameters(cancelSource, source, proposalId, proposalUUID, rideId))
    seriesId?.let { put("series_id", it.toString()) }
    put("options", options)
    // takeIf also drops empty strings, so a fee of "" adds no key, just like null.
    cancellationFee?.takeIf { it.isNotEmpty() }?.let { put("cancellation_fee", it) }
    cancellationFeeExplanation?.takeIf { it.isNotEmpty() }?.let { put("cancellation_fee_explanation", it) }
}

/**
 * The event key and proposal count are optional, while the two per-kind counts and the section
 * types are always written.
 */
fun ProposalReceivedParameters(
    eventKey: String?,
    proposalsCount: Int?,
    multiProviderProposals: Int,
    publicTransportProposals: Int,
    proposalSectionTypes: String,
): Map<String, String> = buildMap {
    eventKey?.let { put("event_key", it) }
    proposalsCount?.let { put("proposals_count", it.toString()) }
    put("multi_provider_proposals", multiProviderProposals.toString())
    put("public_transport_proposals", publicTransportProposals.toString())
    put("proposal_section_types", proposalSectionTypes)
}

/**
 * Holds at most one key, and a null uuid gives an empty map.
 */
fun TripDetailsBannerImpressionParameters(
    proposalUUID: String?,
): Map<String, String> = buildMap {
    proposalUUID?.let { put("proposal_uuid", it) }
}

fun TripItineraryScreenImpressionParameters(
    source: String?,
    tripStatus: String?,
    requestId: String?,
    proposalId: Long?,
    proposalUUID: String?,
    proposalType: String?,
    proposalPosition: Int?,
    legsNumber: Int,
    legTypes: List<String>,
    tripItineraryCta: String?,
    currentLegStage: Int?,
    currentLegType: String?,
    fluidSeatAllocationAvailable: Boolean,
): Map<String, String> = buildMap {
    source?.let { put("source", it) }
    tripStatus?.let { put("trip_status", it) }
    requestId?.let { put("request_id", it) }
    proposalId?.let { put("proposal_id", it.toString()) }
    proposalUUID?.let { put("proposal_uuid", it) }
    proposalType?.let { put("proposal_type", it) }
    proposalPosition?.let { put("proposal_position", it.toString()) }
    put("legs_number", legsNumber.toString())
    // Legs are joined with ", ", so ["walk", "bus"] gives "walk, bus". An empty list still writes
    // the key with "".
    put("leg_types", legTypes.joinToString(", "))
    tripItineraryCta?.let { put("trip_itinerary_cta", it) }
    currentLegStage?.let { put("current_leg_stage", it.toString()) }
    currentLegType?.let { put("current_leg_type", it) }
    // This map writes the literal Yes/No texts directly rather than using a helper.
    put("fluid_seat_allocation_available", if (fluidSeatAllocationAvailable) "Yes" else "No")
}
