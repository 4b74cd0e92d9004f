/*
 * Analytics event for a proposal cancelled by letting time lapse; it passes only the operational
 * consent type to the base log and reports mParticle's Other event type.
 */
package via.rider.statemachine.analytics.states.proposal

import com.mparticle.MParticle
import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

class CancelProposalByLapse : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL)) {
    override fun getName(): String {
        return "cancel proposal by allowing time to lapse"
    }

    override fun getType(): String {
        return MParticle.EventType.Other.toString()
    }
}
