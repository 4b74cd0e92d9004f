/*
 * Builds the signup rider info success event. It stores the flow type as given, even when null,
 * and stores the entry point's value under access_from_screen.
 */
package via.rider.analytics.logs.authentication

import via.rider.analytics.BaseAnalyticsLog

class SignupRiderInfoSuccessAnalyticsLog(
    flowType: String?,
    entryPoint: LoginScreenImpressionAnalyticsLog.LoginScreenEntryPoint,
) : BaseAnalyticsLog() {
    override fun getName(): String = "signup_rider_info_success"

    init {
        parameters["flow_type"] = flowType
        parameters["access_from_screen"] = entryPoint.value
    }
}
