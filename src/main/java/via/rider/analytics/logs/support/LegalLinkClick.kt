/*
 * Builds the legal link log. The link id, the link address and the rider id all arrive as strings
 * and pass through stringOrNull, so all four keys are always set.
 */
package via.rider.analytics.logs.support

import via.rider.analytics.BaseAnalyticsLog

/**
 * The rider opened a legal link (terms, privacy...) on the support center.
 */
class LegalLinkClick(
    accessFromScreen: String?,
    linkId: String?,
    url: String?,
    riderId: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "legal_link_click"

    init {
        parameters["access_from_screen"] = stringOrNull(accessFromScreen)
        parameters["link_id"] = stringOrNull(linkId)
        parameters["url"] = stringOrNull(url)
        parameters["rider_id"] = stringOrNull(riderId)
    }
}
