/*
 * Builds the analytics event logged when share my ride is clicked, under analytics consent. It
 * reports the ride id, when known, and a text label for the screen it came from.
 */
package via.rider.features.share_my_ride.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.sdk.consentmanager.ConsentType

class ShareMyRideAnalyticsEvent(
    private val rideId: Long?,
    private val origin: Int
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {

    companion object {
        const val ORIGIN_IN_RIDE = 0
        const val ORIGIN_WAIT_FOR_RIDE = 1
    }

    /**
     * Codes other than the two constants map to "none", so an unknown origin still yields a
     * parameter.
     */
    private fun describeOrigin(origin: Int): String {
        return when (origin) {
            ORIGIN_IN_RIDE -> "in_ride"
            ORIGIN_WAIT_FOR_RIDE -> "wait_for_ride"
            else -> "none"
        }
    }

    override fun getName(): String {
        return "share_my_ride_click"
    }

    override fun getParameters(): HashMap<String, String> {
        val parameters = HashMap<String, String>()

        // A null ride id leaves the "ride_id" key out entirely, while "origin" is always set.
        rideId?.let { parameters["ride_id"] = it.toString() }
        parameters["origin"] = describeOrigin(origin)

        return parameters
    }
}
