/*
 * Records login_screen_impression. The entry point is required and its string is put directly,
 * while sign_up_type may be null and goes through stringOrNull. The entry point strings match
 * those of the same-named AccessFromScreenEnum constants, except ForgotPassword, which has none
 * there.
 */
package via.rider.analytics.logs.authentication

import via.rider.analytics.BaseAnalyticsLog

/**
 * The login screen was shown; the entry point tells which screen led there.
 */
class LoginScreenImpressionAnalyticsLog(
    signUpType: String?,
    entryPoint: LoginScreenEntryPoint,
) : BaseAnalyticsLog() {
    override fun getName(): String = "login_screen_impression"

    init {
        parameters["sign_up_type"] = stringOrNull(signUpType)
        parameters["access_from_screen"] = entryPoint.value
    }

    /**
     * Passed between screens as a Serializable intent extra.
     */
    enum class LoginScreenEntryPoint(val value: String) {
        WelcomeScreen("welcome_screen"),
        PhoneNumberScreen("phone_number_screen"),
        SmsVerification("sms_verification"),
        ForgotPassword("forgot_password"),
    }
}
