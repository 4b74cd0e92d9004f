/*
 * Builds an event tagged with the analytics consent type. Its fee texts and source are public
 * properties, so bus subscribers can read them directly as well as through the parameter map.
 */
package via.rider.analytics.logs.cancellation

import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

/**
 * The cancel confirmation was opened; posted on the event bus. Empty fee texts are left out.
 */
class CancelRideClickedEvent(
    val cancellationFee: String?,
    val feeExplanation: String?,
    val source: CancellationSource,
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {

    override fun getName(): String = "cancel_ride_click"

    init {
        parameters["cancel_source"] = source.value
        // A null fee and an empty fee both add no key, so subscribers see the same map for either.
        cancellationFee?.let { if (it.isNotEmpty()) parameters["cancellation_fee"] = it }
        feeExplanation?.let { if (it.isNotEmpty()) parameters["fee_explanation"] = it }
    }
}
