/*
 * Same shape as the buy ticket log, except the rider id may be null here, in which case its text
 * is whatever stringOrNull gives for null.
 */
package via.rider.analytics.logs.tickets

import via.rider.analytics.BaseAnalyticsLog
import via.rider.analytics.enums.AccessFromScreenEnum

/**
 * The rider opened their tickets (or the ticket purchase page).
 */
class MyTicketsClickAnalyticsEvent(
    accessFromScreen: AccessFromScreenEnum,
    riderId: Long?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "my_tickets_click"

    init {
        parameters["access_from_screen"] = accessFromScreen.value
        parameters["rider_id"] = stringOrNull(riderId?.toString())
    }
}
