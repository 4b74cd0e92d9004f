/*
 * Builds the cancellation reason screen impression event, tagged with ANALYTICS and MARKETING
 * consent types. The count of offered reasons is sent as a decimal string, so 4 becomes "4".
 */
package via.rider.analytics.logs.cancellation

import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

class CancellationReasonScreenImpressionAnalyticsLog(
    cancellationReasonsCount: Int,
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS, ConsentType.MARKETING)) {

    override fun getName(): String = "cancellation_reason_screen_impression"

    init {
        parameters["number_cancel_options"] = cancellationReasonsCount.toString()
    }
}
