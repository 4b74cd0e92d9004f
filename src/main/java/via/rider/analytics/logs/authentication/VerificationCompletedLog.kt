/*
 * Records verification_completed with the flow and sign-up type as strings and two flags through
 * toTrueFalse. These four keys are the same ones VerificationLogEvent sends beside its check
 * result.
 */
package via.rider.analytics.logs.authentication

import via.rider.analytics.BaseAnalyticsLog
import via.rider.model.PhoneVerificationFlow

/**
 * The phone verification flow finished.
 */
class VerificationCompletedLog(
    verificationFlow: PhoneVerificationFlow?,
    signUpType: String?,
    isLoggedIn: Boolean,
    hasCredentials: Boolean,
) : BaseAnalyticsLog() {
    override fun getName(): String = "verification_completed"

    init {
        parameters["flow_type"] = stringOrNull(verificationFlow?.value)
        parameters["sign_up_type"] = stringOrNull(signUpType)
        parameters["is_logged_in"] = isLoggedIn.toTrueFalse()
        parameters["has_credentials"] = hasCredentials.toTrueFalse()
    }
}
