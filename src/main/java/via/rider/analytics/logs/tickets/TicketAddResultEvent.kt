/*
 * Builds the result log from five caller formatted strings, each through stringOrNull. Because
 * activated is a String rather than a Boolean, its format is the caller's job and is not converted
 * here.
 */
package via.rider.analytics.logs.tickets

import via.rider.analytics.BaseAnalyticsLog

/**
 * The result of adding a ticket: how it was added, the server's validation status, whether it is
 * activated ("Yes"/"No") and its id.
 */
class TicketAddResultEvent(
    source: String?,
    addMethod: String?,
    validationStatus: String?,
    activated: String?,
    ticketId: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "ticket_add_result"

    init {
        parameters["source"] = stringOrNull(source)
        parameters["add_method"] = stringOrNull(addMethod)
        parameters["validation_status"] = stringOrNull(validationStatus)
        parameters["activated"] = stringOrNull(activated)
        parameters["ticket_id"] = stringOrNull(ticketId)
    }
}
