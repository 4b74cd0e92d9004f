/*
 * Builds the impression log. The camera permission already arrives as text, and both values pass
 * through stringOrNull, so each key is always set.
 */
package via.rider.analytics.logs.tickets

import via.rider.analytics.BaseAnalyticsLog

/**
 * The add ticket (scan) screen was shown; cameraPermission is "Yes" or "No".
 */
class TicketAddScreenImpression(
    source: String?,
    cameraPermission: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "ticket_add_screen_impression"

    init {
        parameters["source"] = stringOrNull(source)
        parameters["camera_permission"] = stringOrNull(cameraPermission)
    }
}
