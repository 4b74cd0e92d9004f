/*
 * Starts AppsFlyer with the dev key from resources only when both the feature flag and the
 * requested setting are on, and stops it in every other case.
 */
package via.rider.analytics.usecase

import android.content.Context
import com.appsflyer.AppsFlyerLib
import ridewithvia.RMVOnDemand.R
import via.rider.managers.FeatureFlags

class AppsFlyerTrackingUseCase() {

    fun setTrackingEnabled(context: Context, isTrackingEnabled: Boolean) {
        val appsFlyer = AppsFlyerLib.getInstance()

        if (FeatureFlags.isAppsFlyerEnabled() && isTrackingEnabled) {
            appsFlyer.start(context, context.resources.getString(R.string.appsflyer_dev_key))
        } else {
            appsFlyer.stop(true, context)
        }
    }
}
