/*
 * Defines the analytics event "short_connection_label_click", declared with analytics consent only
 * and carrying no parameters.
 */
package via.rider.features.proposal.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

class ShortConnectionLabelClickEvent : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {

    override fun getName(): String {
        return "short_connection_label_click"
    }
}
