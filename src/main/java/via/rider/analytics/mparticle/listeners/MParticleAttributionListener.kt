/*
 * Receives mParticle attribution callbacks and turns those from provider 80 into event-bus
 * messages. Failures post an ErrorEvent and empty results post their own ErrorEvent. Both failures
 * and results then post a sticky MParticleDeeplink that later subscribers can still read. onError
 * posts a deeplink with no result and the flag false. onResult posts the result, flagged from its
 * +clicked_branch_link parameter. Callbacks from any other provider are only logged.
 */
package via.rider.analytics.mparticle.listeners

import com.mparticle.AttributionError
import com.mparticle.AttributionListener
import com.mparticle.AttributionResult
import via.rider.ViaRiderApplication
import via.rider.eventbus.EventBus
import via.rider.eventbus.event.ErrorEvent
import via.rider.infra.logging.ViaLogger
import via.rider.model.MParticleDeeplink

class MParticleAttributionListener(private val busProvider: EventBus) : AttributionListener {
    private val logger: ViaLogger = ViaLogger.getLogger(
        MParticleAttributionListener::class.java
    )

    override fun onError(attributionError: AttributionError) {
        logger.warning("MPAttributionListener.onError: " + attributionError.message)

        // 80 is the service provider id of the Branch kit
        if (attributionError.serviceProviderId == 80) {
            busProvider.post(
                ErrorEvent(
                    ViaRiderApplication::class.java.name,
                    "2",
                    attributionError.message
                )
            )
            // Posted sticky, so a subscriber that registers after attribution has failed still
            // receives a value, here with no result and not a Branch link.
            busProvider.postSticky(MParticleDeeplink(null, false))
        }
    }

    override fun onResult(attributionResult: AttributionResult) {
        logger.debug("MPAttributionListener.onResult: $attributionResult")
        if (attributionResult.serviceProviderId == 80) {
            // A missing parameter set is reported as an error, but the result is still posted
            // below with the flag false.
            if (attributionResult.parameters == null) {
                busProvider.post(
                    ErrorEvent(
                        ViaRiderApplication::class.java.name,
                        "1",
                        "No data"
                    )
                )
            }

            val parameters = attributionResult.parameters
            // Null parameters give false without calling optBoolean.
            val isBranchLink = parameters != null && parameters.optBoolean("+clicked_branch_link")

            busProvider.postSticky(MParticleDeeplink(attributionResult, isBranchLink))
        }
    }
}
