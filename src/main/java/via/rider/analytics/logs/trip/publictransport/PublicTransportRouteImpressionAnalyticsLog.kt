/*
 * Builds the itinerary impression log; the numeric proposal id is turned into text here, and the
 * buy ticket ability goes through toTrueFalse.
 */
package via.rider.analytics.logs.trip.publictransport

import via.rider.analytics.BaseAnalyticsLog

/**
 * A public transport itinerary was shown.
 */
class PublicTransportRouteImpressionAnalyticsLog(
    numberOfLegs: Int,
    legTypes: List<String>?,
    proposalId: Long?,
    proposalUUID: String?,
    canBuyTicket: Boolean,
) : BaseAnalyticsLog() {
    override fun getName(): String = "public_transport_route_impression"

    init {
        parameters["number_of_legs"] = numberOfLegs.toString()
        // Null and empty lists both give "null", while ["walk", "bus"] gives "walk, bus".
        parameters["leg_types"] = if (legTypes.isNullOrEmpty()) "null" else legTypes.joinToString(", ")
        parameters["proposal_id"] = stringOrNull(proposalId?.toString())
        parameters["proposal_uuid"] = stringOrNull(proposalUUID)
        parameters["can_buy_ticket"] = canBuyTicket.toTrueFalse()
    }
}
