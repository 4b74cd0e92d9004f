/*
 * Transaction-typed analytics log named BookRide that needs operational consent. In the
 * constructor it adds every entry of the common proposal data's parameters and then every entry of
 * the accept-proposal data's parameters, so for any key the two share, the accept value is added
 * second.
 */
package via.rider.features.proposal.analytics

import com.mparticle.MParticle
import via.rider.analytics.BaseAnalyticsLog
import via.rider.statemachine.analytics.events.proposal.AcceptProposalAnalyticsData
import via.rider.statemachine.analytics.events.proposal.CommonProposalAnalyticsData
import via.sdk.consentmanager.ConsentType

class BookRideAnalyticsLog(
    commonProposalAnalyticsData: CommonProposalAnalyticsData,
    commonAcceptProposalAnalyticsData: AcceptProposalAnalyticsData
) : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL)) {

    override fun getType(): String =
        MParticle.EventType.Transaction.toString()
    override fun getName(): String =
        "BookRide"

    init {
        commonProposalAnalyticsData.toParams().forEach {
            addParameter(it.key, it.value)
        }

        commonAcceptProposalAnalyticsData.toParams().forEach {
            addParameter(it.key, it.value)
        }
    }
}
