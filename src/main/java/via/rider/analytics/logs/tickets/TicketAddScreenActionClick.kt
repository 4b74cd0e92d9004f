/*
 * Builds the action log with source and action as given, both through stringOrNull, so both keys
 * are always set.
 */
package via.rider.analytics.logs.tickets

import via.rider.analytics.BaseAnalyticsLog

/**
 * An action on the add ticket screen.
 */
class TicketAddScreenActionClick(
    source: String?,
    action: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "ticket_add_screen_action_click"

    init {
        parameters["source"] = stringOrNull(source)
        parameters["action"] = stringOrNull(action)
    }
}
