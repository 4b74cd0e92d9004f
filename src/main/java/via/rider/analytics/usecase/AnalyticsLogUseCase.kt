/*
 * Maps a nullable consent flag onto mParticle's opt-out switch. Only an explicit true counts as
 * consent, so both null and false opt out; when there is no mParticle instance, the call logs and
 * ignores it.
 */
package via.rider.analytics.usecase

import com.mparticle.MParticle
import via.rider.infra.logging.ViaLogger

/**
 * Follows the rider's analytics tracking consent in mParticle: without consent the SDK is opted
 * out, so no events are sent. Before mParticle is started there is nothing to change.
 */
class AnalyticsLogUseCase {

    fun apply(consent: Boolean?) {
        val enabled = consent == true
        val mParticle = MParticle.getInstance()
        if (mParticle == null) {
            logger.debug("mParticle not started, analytics consent $enabled not applied")
            return
        }
        mParticle.setOptOut(!enabled)
    }

    companion object {
        private val logger: ViaLogger = ViaLogger.getLogger(AnalyticsLogUseCase::class.java)
    }
}
