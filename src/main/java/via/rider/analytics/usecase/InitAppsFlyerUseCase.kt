/*
 * Registers an AppsFlyer conversion listener and starts the SDK only when the AppsFlyer feature
 * flag is on and the rider has allowed analytics tracking.
 */
package via.rider.analytics.usecase

import android.content.Context
import com.appsflyer.AppsFlyerLib
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.infra.logging.ViaLogger
import via.rider.managers.FeatureFlags
import via.rider.repository.RiderConsentStatusRepository

class InitAppsFlyerUseCase(private val riderConsentStatusRepository: RiderConsentStatusRepository) {



    fun startAppsFlyer(context: Context) {
        val appsFlyer = AppsFlyerLib.getInstance()
        // The listener is registered before the checks, so it is in place even when start is
        // skipped here.
        appsFlyer.registerConversionListener(context, AppsFlyerConversionListener())
        if (FeatureFlags.isAppsFlyerEnabled() && riderConsentStatusRepository.isAnalyticsTrackingEnabled()) {
            appsFlyer.start(context, context.resources.getString(R.string.appsflyer_dev_key))
        }
    }

    companion object {
        private val logger: ViaLogger = ViaLogger.getLogger(
            ViaRiderApplication::class.java
        )
    }
}
