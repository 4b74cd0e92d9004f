/*
 * Analytics-consent log for a click on the high-demand label. It adds the proposal UUID only when
 * one is given and otherwise adds nothing.
 */
package via.rider.features.proposal.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

class HighDemandLabelClickAnalyticsLog(private val proposalUUID: String?) :
    BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {

    override fun getName(): String =
        "high_demand_label_click"

    init {
        proposalUUID?.let {
            addParameter("proposal_uuid", it)
        }
    }

}
