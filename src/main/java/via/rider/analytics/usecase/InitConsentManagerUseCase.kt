/*
 * Creates a ConsentManager for the given package and, when consents were passed in, pushes them
 * through ConsentTypeMapper. A null map skips the update.
 */
package via.rider.analytics.usecase

import android.content.Context
import via.rider.features.consent_manager.usecase.ConsentTypeMapper
import via.rider.frontend.entity.rider.RiderConsentStatus
import via.sdk.consentmanager.ConsentManager

/**
 * Builds the consent manager and hands it the consents of the loaded account, if any; consents
 * still unknown leave the stored ones as they are.
 */
class InitConsentManagerUseCase(
    private val packageName: String,
    private val riderConsent: Map<String, RiderConsentStatus>?,
) {

    operator fun invoke(context: Context): ConsentManager {
        val consentManager = ConsentManager(context, packageName)
        // The map is handed over as a fresh HashMap copy, so the mapper never holds the map given
        // to the constructor.
        riderConsent?.let { ConsentTypeMapper(consentManager).updateConsents(HashMap(it)) }
        return consentManager
    }
}
