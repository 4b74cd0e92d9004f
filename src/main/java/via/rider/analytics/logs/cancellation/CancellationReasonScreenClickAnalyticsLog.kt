/*
 * Builds the click event on the cancellation reason screen, tagged with both ANALYTICS and
 * MARKETING consent types. It records how many reasons were offered, what was clicked, and
 * optionally the chosen reason and its position.
 */
package via.rider.analytics.logs.cancellation

import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

class CancellationReasonScreenClickAnalyticsLog(
    cancellationReasonsCount: Int,
    click: CancellationReasonClick,
    selectedCancellationReasonLabel: String? = null,
    selectedCancellationReasonIndex: Int? = null,
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS, ConsentType.MARKETING)) {

    override fun getName(): String = "cancellation_reason_screen_click"

    init {
        parameters["number_cancel_options"] = cancellationReasonsCount.toString()
        parameters["click"] = click.value
        // Unlike the optional fields in the other cancellation events, this key is always written,
        // with a null value when no reason label is given.
        parameters["cancellation_reason"] = selectedCancellationReasonLabel
        // A null index becomes the text "null", because toString on a nullable Int returns that
        // string. Index 2 becomes "2".
        parameters["cancellation_reason_position"] = selectedCancellationReasonIndex.toString()
    }
}
