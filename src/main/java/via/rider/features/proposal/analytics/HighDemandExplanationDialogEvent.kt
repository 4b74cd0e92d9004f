/*
 * Analytics event for the high-demand explanation, sent only under analytics consent and carrying
 * the leg's origin and destination.
 */
package via.rider.features.proposal.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

/**
 * The rider opened the explanation of a leg's high-demand label.
 */
class HighDemandExplanationDialogEvent(
    origin: String?,
    destination: String?,
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {

    override fun getName(): String =
        "high_demand_explanation_dialog"

    init {
        // Both nullable values go through stringOrNull instead of being added raw.
        addParameter("origin", stringOrNull(origin))
        addParameter("destination", stringOrNull(destination))
    }
}
