/*
 * Records login_auth_options with the options string under auth_options; the caller builds that
 * list, and this class neither splits nor orders it.
 */
package via.rider.analytics.logs.authentication

import via.rider.analytics.BaseAnalyticsLog

/**
 * The login options shown on the phone screen, as a comma separated list (e.g. "otp, sso").
 */
class LoginAuthOptionsAnalyticsLog(
    authOptions: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "login_auth_options"

    init {
        parameters["auth_options"] = stringOrNull(authOptions)
    }
}
