package via.rider.features.im_late.models

import via.rider.frontend.entity.rider.PlusOneType

/**
 * What the replaced ride was booked with, to book the new ride the same way.
 */
data class ImLateProposal(
    val travelReason: String?,
    val pickupNotes: String?,
    val dropoffNotes: String?,
    val passengerCount: Int?,
    val plusOneTypes: List<PlusOneType>?,
)
