/*
 * Analytics log of an outside provider's terms being shown, requiring operational and analytics
 * consent.
 */
package via.rider.features.proposal.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

/**
 * An outside provider's terms were shown before booking its proposal.
 */
class ProposalTermsShownAnalyticsLog(
    providerId: String,
    prescheduledRideId: String?,
    requestId: String?,
) : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL, ConsentType.ANALYTICS)) {

    override fun getName(): String = "proposal_terms_shown"

    init {
        addParameter("provider_id", providerId)
        // Null ids are left out entirely rather than sent as a placeholder.
        prescheduledRideId?.let { addParameter("prescheduled_ride_id", it) }
        requestId?.let { addParameter("request_id", it) }
    }
}
