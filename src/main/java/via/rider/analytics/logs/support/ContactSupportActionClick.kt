/*
 * Builds the support contact log from four strings, each set through stringOrNull. Because
 * is_default arrives as a String, its format is chosen by the caller.
 */
package via.rider.analytics.logs.support

import via.rider.analytics.BaseAnalyticsLog

/**
 * The rider chose a support contact ("call" or "email") on the support center.
 */
class ContactSupportActionClick(
    accessFromScreen: String?,
    action: String?,
    subServiceName: String?,
    isDefault: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "contact_support_action_click"

    init {
        parameters["access_from_screen"] = stringOrNull(accessFromScreen)
        parameters["action"] = stringOrNull(action)
        parameters["sub_service"] = stringOrNull(subServiceName)
        parameters["is_default"] = stringOrNull(isDefault)
    }
}
