/*
 * Builds the credits list impression event and adds the source parameter only when a non-null
 * source is given.
 */
package via.rider.analytics.logs.billing

import via.rider.analytics.BaseAnalyticsLog

class CreditsListImpressionAnalyticsLog(
    source: String?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "credits_list_impression"

    init {
        source?.let { addParameter("source", it) }
    }
}
