/*
 * Supplies a fixed event name and the mParticle Other event type as text, and passes the
 * operational consent set to the base class.
 */
package via.rider.statemachine.analytics.states.proposal

import com.mparticle.MParticle
import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

/**
 * Logged when the shown proposals expired; carries no parameters and is sent only under
 * operational consent.
 */
class ProposalsExpiredAnalyticsLog : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL)) {
    override fun getName(): String = "proposals expired"

    override fun getType(): String = MParticle.EventType.Other.toString()
}
