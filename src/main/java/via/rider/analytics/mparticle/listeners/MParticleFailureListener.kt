/*
 * An identity failure callback that writes the response's string form to the app logger as a
 * warning and does nothing else. A null response is logged as the text "null", as Kotlin string
 * templates render it.
 */
package via.rider.analytics.mparticle.listeners

import com.mparticle.identity.IdentityHttpResponse
import com.mparticle.identity.TaskFailureListener
import via.rider.infra.logging.ViaLogger

/**
 * Only logs a failed identify request; mParticle keeps working with an anonymous user.
 */
class MParticleFailureListener : TaskFailureListener {
    private val logger = ViaLogger.getLogger(
        MParticleFailureListener::class.java
    )

    override fun onFailure(identityHttpResponse: IdentityHttpResponse?) {
        logger.warning("MPTaskFailureListener.onFailure: $identityHttpResponse")
    }
}
