/*
 * Analytics log of booking a proposal. It merges the request's and the option's parameters into
 * one transaction event that requires operational and analytics consent.
 */
package via.rider.features.proposal.analytics

import com.mparticle.MParticle
import via.rider.analytics.BaseAnalyticsLog
import via.rider.statemachine.analytics.events.proposal.CommonAcceptProposalAnalyticsData
import via.rider.statemachine.analytics.events.proposal.CommonProposalAnalyticsData
import via.sdk.consentmanager.ConsentType

/**
 * The rider chose a proposal to book: the trip's request and the chosen option.
 */
class ProposalOptionSelectedAnalyticsLog(
    proposalData: CommonProposalAnalyticsData,
    optionData: CommonAcceptProposalAnalyticsData,
) : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL, ConsentType.ANALYTICS)) {

    override fun getName(): String = "proposal_option_selected"

    override fun getType(): String = MParticle.EventType.Transaction.toString()

    init {
        proposalData.toParams().forEach { (key, value) -> addParameter(key, value) }
        // Option parameters are added after the request's, so for a key that both maps share, the
        // option's addParameter call comes last.
        optionData.toParams().forEach { (key, value) -> addParameter(key, value) }
    }
}
