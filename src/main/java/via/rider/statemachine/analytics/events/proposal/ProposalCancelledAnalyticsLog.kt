/*
 * Defines the analytics event for a cancelled proposal, gated on operational consent, with a fixed
 * name and the transaction event type.
 */
package via.rider.statemachine.analytics.events.proposal

import com.mparticle.MParticle
import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

class ProposalCancelledAnalyticsLog : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL)) {
    override fun getName(): String = "proposal cancelled"

    override fun getType(): String = MParticle.EventType.Transaction.toString()
}
