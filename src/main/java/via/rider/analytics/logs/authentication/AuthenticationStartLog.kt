/*
 * Records authentication_start with five string parameters from the web verification flow. The
 * payment method type goes under pm_type. The screen source and the access-from-screen value are
 * separate keys, source and access_from_screen.
 */
package via.rider.analytics.logs.authentication

import via.rider.analytics.BaseAnalyticsLog

/**
 * A web verification page was opened.
 */
class AuthenticationStartLog(
    paymentMethodType: String?,
    screenSource: String?,
    countryCode: String?,
    webViewType: String?,
    accessFromScreen: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "authentication_start"

    init {
        parameters["pm_type"] = stringOrNull(paymentMethodType)
        parameters["source"] = stringOrNull(screenSource)
        parameters["country_code"] = stringOrNull(countryCode)
        parameters["web_view_type"] = stringOrNull(webViewType)
        parameters["access_from_screen"] = stringOrNull(accessFromScreen)
    }
}
