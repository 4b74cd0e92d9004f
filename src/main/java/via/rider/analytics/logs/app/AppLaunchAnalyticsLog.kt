/*
 * Records app_launch, tied to the analytics consent type handed to the base class. The login state
 * is stored with Boolean.toString, so it is "true" or "false".
 */
package via.rider.analytics.logs.app

import android.content.Intent
import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

/**
 * The app was launched: whether a rider is signed in, and what opened it (the intent's action and
 * link, if any).
 */
class AppLaunchAnalyticsLog(
    isUserLoggedIn: Boolean,
    intent: Intent?,
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {
    override fun getName(): String = "app_launch"

    init {
        parameters["is_user_logged_in"] = isUserLoggedIn.toString()
        // A null intent makes both the action and the link come from null through stringOrNull.
        parameters["launch_action"] = stringOrNull(intent?.action)
        parameters["launch_link"] = stringOrNull(intent?.dataString)
    }
}
