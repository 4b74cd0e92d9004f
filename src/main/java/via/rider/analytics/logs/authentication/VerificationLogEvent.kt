/*
 * Records verification_code_check with the result, whether the rider started the check, the flow,
 * the code's length, the sign-up type, the verification type and the two account flags.
 */
package via.rider.analytics.logs.authentication

import via.rider.analytics.BaseAnalyticsLog
import via.rider.frontend.entity.verification.VerificationType
import via.rider.model.PhoneVerificationFlow

/**
 * A verification code was checked. Only the length of the entered code is reported, never the
 * code itself.
 */
class VerificationLogEvent(
    isSuccess: Boolean,
    triggeredByRider: Boolean,
    verificationFlow: PhoneVerificationFlow?,
    code: String?,
    signUpType: String?,
    verificationType: VerificationType?,
    isLoggedIn: Boolean,
    hasCredentials: Boolean,
) : BaseAnalyticsLog() {
    override fun getName(): String = "verification_code_check"

    init {
        // The result is chosen from the flag alone, so it is always success or fail and never goes
        // through stringOrNull.
        parameters["result"] = if (isSuccess) "success" else "fail"
        parameters["triggered_by_rider"] = triggeredByRider.toTrueFalse()
        parameters["flow_type"] = stringOrNull(verificationFlow?.value)
        // A null code counts as length 0, the same as an empty one; a six-digit code gives "6".
        parameters["code_length"] = (code?.length ?: 0).toString()
        parameters["sign_up_type"] = stringOrNull(signUpType)
        // The constant's name is lowercased, as in AuthenticationLogEvent.
        parameters["verification_type"] = stringOrNull(verificationType?.name?.lowercase())
        parameters["is_logged_in"] = isLoggedIn.toTrueFalse()
        parameters["has_credentials"] = hasCredentials.toTrueFalse()
    }
}
