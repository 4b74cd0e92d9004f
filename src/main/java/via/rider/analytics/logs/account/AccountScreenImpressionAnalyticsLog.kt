/*
 * Builds the account screen impression event by copying every entry of an
 * AccountScreenImpressionParameters map, made from the origin and services, into the inherited
 * parameters.
 */
package via.rider.analytics.logs.account

import via.rider.analytics.BaseAnalyticsLog

class AccountScreenImpressionAnalyticsLog(
    origin: String?,
    services: String,
) : BaseAnalyticsLog() {
    override fun getName(): String = "account_screen_impression"

    init {
        parameters.putAll(
            AccountScreenImpressionParameters(
                origin = origin,
                services = services,
            ),
        )
    }
}
