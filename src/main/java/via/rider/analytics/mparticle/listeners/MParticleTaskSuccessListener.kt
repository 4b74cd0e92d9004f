/*
 * Success listener for an mParticle identity task that only logs the IdentityApiResult at debug
 * level and changes no state.
 */
package via.rider.analytics.mparticle.listeners

import com.mparticle.identity.IdentityApiResult
import com.mparticle.identity.TaskSuccessListener
import via.rider.infra.logging.ViaLogger

class MParticleTaskSuccessListener : TaskSuccessListener {
    private val logger = ViaLogger.getLogger(
        MParticleTaskSuccessListener::class.java
    )

    override fun onSuccess(identityApiResult: IdentityApiResult) {
        logger.debug("MPTaskSuccessListener.onSuccess: $identityApiResult")
    }
}
