/*
 * Records logout_click with no parameters; the logout itself is recorded by
 * LogoutSuccessAnalyticsLog.
 */
package via.rider.analytics.logs.authentication

import via.rider.analytics.BaseAnalyticsLog

/**
 * The rider tapped log out.
 */
class LogoutAnalyticsLog : BaseAnalyticsLog() {
    override fun getName(): String = "logout_click"
}
