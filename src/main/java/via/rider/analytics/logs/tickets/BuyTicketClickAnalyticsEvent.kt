/*
 * Builds the buy ticket log from required values only: the screen enum's value and the rider id as
 * decimal text, neither of which can be null.
 */
package via.rider.analytics.logs.tickets

import via.rider.analytics.BaseAnalyticsLog
import via.rider.analytics.enums.AccessFromScreenEnum

/**
 * The rider tapped buy ticket.
 */
class BuyTicketClickAnalyticsEvent(
    accessFromScreen: AccessFromScreenEnum,
    riderId: Long,
) : BaseAnalyticsLog() {
    override fun getName(): String = "buy_ticket_click"

    init {
        parameters["access_from_screen"] = accessFromScreen.value
        parameters["rider_id"] = riderId.toString()
    }
}
