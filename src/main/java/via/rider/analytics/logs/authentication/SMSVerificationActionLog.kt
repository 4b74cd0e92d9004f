/*
 * Records sms_verification_action with the action, the flow's value string and the sign-up type,
 * each through stringOrNull. A null flow reaches stringOrNull as null, the same way a missing
 * action does.
 */
package via.rider.analytics.logs.authentication

import via.rider.analytics.BaseAnalyticsLog
import via.rider.model.PhoneVerificationFlow

/**
 * An action on the code entry screen (resend, call me, back...).
 */
class SMSVerificationActionLog(
    action: String?,
    verificationFlow: PhoneVerificationFlow?,
    signUpType: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "sms_verification_action"

    init {
        parameters["action"] = stringOrNull(action)
        parameters["flow_type"] = stringOrNull(verificationFlow?.value)
        parameters["sign_up_type"] = stringOrNull(signUpType)
    }
}
