/*
 * Builds a cancel log tagged with the analytics consent type, reporting the source's value and the
 * ride id as decimal text, for example 42 as "42".
 */
package via.rider.analytics.logs.cancellation

import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

/**
 * A ride cancellation request is about to be sent. Posted on the event bus as well as tracked, so
 * the source and ride id stay readable.
 */
class CancelRideLog(
    val source: CancellationSource,
    val rideId: Long,
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {

    override fun getName(): String = "cancel_ride"

    init {
        parameters["cancel_source"] = source.value
        parameters["ride_id"] = rideId.toString()
    }
}
