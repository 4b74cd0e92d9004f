/*
 * Decides whether an analytics event may be logged by asking ConsentManager to verify the event
 * name against the event's consent types. Only a Success result returns true. Failure, Unknown and
 * any exception all return false, each with a warning log.
 */
package via.rider.analytics.usecase

import via.rider.analytics.BaseAnalyticsLog
import via.rider.infra.logging.ViaLogger
import via.sdk.consentmanager.ConsentManager
import via.sdk.consentmanager.ConsentType
import via.sdk.consentmanager.EventVerificationResult
import via.statemachine.analytics.AbstractAnalyticsLog

/***
 * Verify Event log based on Consents Available
 */
class VerifyConsentForEventUseCase(
    private val consentManager: ConsentManager
) {

    fun verify(event: AbstractAnalyticsLog): Boolean {
        return try {
            // consentTypesOf gives null for events that are not BaseAnalyticsLog, and that null is
            // passed through unchanged.
            val result = consentManager.verifyEvent(
                event.name,
                consentTypesOf(event),
            )
            when (result) {
                is EventVerificationResult.Success -> {
                    logger.verbose(
                        "Event Verification Successful for ${event.name} with ${result.consents}"
                    )
                    true
                }

                EventVerificationResult.Failure -> {
                    logger.warning("Event Verification Failed for ${event.name}")
                    false
                }

                EventVerificationResult.Unknown -> {
                    logger.warning("Event Verification Result UNKNOWN for ${event.name}")
                    false
                }
            }
        } catch (ex: Exception) {
            logger.warning("VerifyConsentForEventUseCase failed:", ex)
            return false
        }
    }

    private fun consentTypesOf(event: AbstractAnalyticsLog): Set<ConsentType>? {
        // A safe cast means events of other types yield null rather than failing.
        return (event as? BaseAnalyticsLog)?.getConsentTypes()
    }

    companion object {
        private val logger: ViaLogger = ViaLogger.getLogger(
            VerifyConsentForEventUseCase::class.java
        )
    }
}
