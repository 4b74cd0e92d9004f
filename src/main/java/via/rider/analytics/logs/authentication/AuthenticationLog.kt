/*
 * Records authentication with three string parameters, each through stringOrNull. Every key is
 * always assigned, whether or not its value is present. Unlike the other authentication logs, it
 * carries no flow type.
 */
package via.rider.analytics.logs.authentication

import via.rider.analytics.BaseAnalyticsLog

/**
 * A completed login: the sign-up type, how the rider got in (sign-in, sign-up, auto) and the
 * login method. Empty or null values are reported as "null".
 */
class AuthenticationLog(
    signUpType: String?,
    loginType: String?,
    loginMethod: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "authentication"

    init {
        parameters["sign_up_type"] = stringOrNull(signUpType)
        parameters["login_type"] = stringOrNull(loginType)
        parameters["login_method"] = stringOrNull(loginMethod)
    }
}
