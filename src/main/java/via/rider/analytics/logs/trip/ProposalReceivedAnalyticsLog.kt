/*
 * Builds the ProposalReceived event, typed as an mParticle Transaction event and tied to ANALYTICS
 * consent, by putting the proposal counts and section types into the inherited parameters map
 * through ProposalReceivedParameters.
 */
package via.rider.analytics.logs.trip

import com.mparticle.MParticle
import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

class ProposalReceivedAnalyticsLog(
    uuid: String?,
    proposalsCount: Int?,
    publicTransportProposals: Int,
    multiProviderProposals: Int,
    proposalSectionTypes: String
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {
    override fun getName(): String = "ProposalReceived"
    override fun getType(): String = MParticle.EventType.Transaction.toString()

    init {
        // The uuid argument is passed as the eventKey field, and a null uuid or proposalsCount is
        // handed over as null.
        parameters.putAll(
            ProposalReceivedParameters(
                eventKey = uuid,
                proposalsCount = proposalsCount,
                multiProviderProposals = multiProviderProposals,
                publicTransportProposals = publicTransportProposals,
                proposalSectionTypes = proposalSectionTypes
            )
        )
    }
}
