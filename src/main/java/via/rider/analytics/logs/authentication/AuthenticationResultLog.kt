/*
 * Records authentication_result with the screen source, the result and the web view type, each
 * stored through stringOrNull. The screen source goes under source, not access_from_screen.
 */
package via.rider.analytics.logs.authentication

import via.rider.analytics.BaseAnalyticsLog

/**
 * The outcome ("success" or "fail") of a web verification page.
 */
class AuthenticationResultLog(
    screenSource: String?,
    result: String?,
    webViewType: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "authentication_result"

    init {
        parameters["source"] = stringOrNull(screenSource)
        parameters["result"] = stringOrNull(result)
        parameters["web_view_type"] = stringOrNull(webViewType)
    }
}
