/*
 * Turns the nullable consent flag into AppsFlyer's stopped state, and null counts as no consent.
 * When the AppsFlyer feature flag is off, the SDK is left untouched whatever the consent.
 */
package via.rider.analytics.usecase

import android.content.Context
import com.appsflyer.AppsFlyerLib
import ridewithvia.RMVOnDemand.R
import via.rider.managers.FeatureFlags

/**
 * Follows the rider's analytics tracking consent in AppsFlyer: withdrawing consent stops the SDK,
 * giving it starts the SDK again when AppsFlyer is enabled for the app.
 */
class AnalyticsStateUseCase {

    fun apply(context: Context, consent: Boolean?) {
        if (!FeatureFlags.isAppsFlyerEnabled()) {
            return
        }
        val appsFlyer = AppsFlyerLib.getInstance()
        val enabled = consent == true
        // stop(true) halts tracking when consent is absent. stop(false) lifts an earlier stop, so
        // the start below can take effect.
        appsFlyer.stop(!enabled, context)
        if (enabled) {
            appsFlyer.start(context, context.resources.getString(R.string.appsflyer_dev_key))
        }
    }
}
