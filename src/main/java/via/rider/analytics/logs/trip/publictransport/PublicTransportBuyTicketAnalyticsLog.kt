/*
 * Builds the itinerary call-to-action log: one flag picks the action text, and the proposal id
 * arrives already as a string.
 */
package via.rider.analytics.logs.trip.publictransport

import via.rider.analytics.BaseAnalyticsLog

/**
 * The call to action of a public transport itinerary was tapped: buy a ticket, or dismiss.
 */
class PublicTransportBuyTicketAnalyticsLog(
    isBuyTicket: Boolean,
    proposalId: String?,
    numberOfLegs: Int,
    buttonText: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "public_transport_buy_ticket_click"

    init {
        // true reports "buy_ticket" and false reports "dismiss"; there is no third outcome.
        parameters["action"] = if (isBuyTicket) "buy_ticket" else "dismiss"
        parameters["proposal_id"] = stringOrNull(proposalId)
        parameters["number_of_legs"] = numberOfLegs.toString()
        parameters["button_text"] = stringOrNull(buttonText)
    }
}
