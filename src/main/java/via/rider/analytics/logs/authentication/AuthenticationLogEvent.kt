/*
 * Records authentication_code_request with four parameters. is_resend goes through toYesNo, while
 * the code check and completion logs turn their flags with toTrueFalse.
 */
package via.rider.analytics.logs.authentication

import via.rider.analytics.BaseAnalyticsLog
import via.rider.frontend.entity.verification.VerificationType
import via.rider.model.PhoneVerificationFlow

/**
 * A verification code was requested: the first one, or a new one asked for by the rider
 * (isResend), sent by text or by call.
 */
class AuthenticationLogEvent(
    isResend: Boolean,
    verificationType: VerificationType?,
    verificationFlow: PhoneVerificationFlow?,
    signUpType: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "authentication_code_request"

    init {
        parameters["is_resend"] = isResend.toYesNo()
        // The enum constant's name is lowercased; a null type reaches stringOrNull as null.
        parameters["verification_type"] = stringOrNull(verificationType?.name?.lowercase())
        parameters["flow_type"] = stringOrNull(verificationFlow?.value)
        parameters["sign_up_type"] = stringOrNull(signUpType)
    }
}
