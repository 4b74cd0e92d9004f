/*
 * Translates the rider's server-side consent statuses into the SDK's ConsentType set and applies
 * that set to the ConsentManager.
 */
package via.rider.features.consent_manager.usecase

import java.util.HashMap
import via.rider.frontend.entity.rider.RiderConsentStatus
import via.sdk.consentmanager.ConsentManager
import via.sdk.consentmanager.ConsentType

class ConsentTypeMapper(private val consentManager: ConsentManager) {

    /**
     * Unrecognised keys fall back to OPERATIONAL, so a granted key that is not known here grants
     * operational consent.
     */
    private fun toConsentType(keyString: String): ConsentType {
        return when (keyString) {
            "marketing_tracking" -> ConsentType.MARKETING
            "analytics_tracking" -> ConsentType.ANALYTICS
            "essential_tracking" -> ConsentType.OPERATIONAL
            else -> ConsentType.OPERATIONAL
        }
    }

    fun updateConsents(riderConsent: Map<String, RiderConsentStatus>?) {
        val consents = riderConsent

        // A null or empty map, or any UNKNOWN status, leaves the SDK consents untouched. Otherwise
        // only GRANTED keys are kept, and duplicates collapse in the set: marketing_tracking
        // GRANTED plus analytics_tracking not granted yields {MARKETING}.
        if (!consents.isNullOrEmpty() && !consents.containsValue(RiderConsentStatus.UNKNOWN)) {
            //List every GRANTED consent
            val grantedConsents = consents
                .filter { it -> it.value == RiderConsentStatus.GRANTED }
                .keys

            //Convert to sdk enum ConsentType
            var grantedConsentsTypes = grantedConsents.map { toConsentType(it) }.toSet()

            //Update sdk consents
            consentManager.setGrantedConsents(grantedConsentsTypes)
        }

    }
}
