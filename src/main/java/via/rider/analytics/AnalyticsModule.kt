/*
 * Starts the analytics SDKs and the consent manager, then installs a process-wide AnalyticsTracker
 * whose consent filter calls back into this module. The order in init matters: consentUseCase must
 * be set before the tracker is installed, because the callback reads it on every tracked event.
 * Other code reaches the module through the application and reaches the tracker through
 * AnalyticsTracker's static instance.
 */
package via.rider.analytics

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import via.rider.ViaRiderApplication
import via.rider.analytics.usecase.InitAppsFlyerUseCase
import via.rider.analytics.usecase.InitConsentManagerUseCase
import via.rider.analytics.usecase.InitMParticleUseCase
import via.rider.analytics.usecase.VerifyConsentForEventUseCase
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint
import via.sdk.consentmanager.ConsentManager
import via.statemachine.analytics.AbstractAnalyticsLog

@StabilityInferred(parameters = 0)
class AnalyticsModule(
    context: Context,
    initMParticle: InitMParticleUseCase,
    initAppsFlyerUseCase: InitAppsFlyerUseCase,
    initConsentManager: InitConsentManagerUseCase
) {

    private val consentManager: ConsentManager
    private var consentUseCase: VerifyConsentForEventUseCase

    init {
        initMParticle.start(context)
        initAppsFlyerUseCase.startAppsFlyer(context)
        // This is read once, at construction. A null or empty consent-type list turns filtering
        // off, and a later change to the rider configuration does not switch it on or off for this
        // module.
        val hasConsentTypes = LocalRiderConfigurationRepositoryEntrypoint.get().getRiderConfigurationConsentType()?.riderConfigurationConsentType.isNullOrEmpty().not()
        consentManager = initConsentManager(context)
        consentUseCase = VerifyConsentForEventUseCase(consentManager)
        AnalyticsTracker.setInstance(AnalyticsTracker(ConsentFilteredCallback(hasConsentTypes, this)))
    }

    // Events are only checked against consent when the rider configuration defines consent types.
    class ConsentFilteredCallback(
        private val hasConsentTypes: Boolean,
        private val analyticsModule: AnalyticsModule
    ) : VerifyEventConsentCallback {
        override fun isAllowed(event: AbstractAnalyticsLog): Boolean {
            return if (hasConsentTypes) analyticsModule.consentUseCase.verify(event) else true
        }
    }

    fun getConsentManager(): ConsentManager = consentManager

    /**
     * Returns the static instance, which is the one this module's init installed unless
     * setInstance is called again later.
     */
    fun getAnalyticsTracker(): AnalyticsTracker {
        return AnalyticsTracker.getInstance()
    }

    companion object {
        @JvmStatic
        fun fromContext(context: Context): AnalyticsModule {
            // The application context must be a ViaRiderApplication; otherwise the cast throws
            // ClassCastException.
            return (context.applicationContext as ViaRiderApplication).getAnalyticsManager()
        }
    }

}
