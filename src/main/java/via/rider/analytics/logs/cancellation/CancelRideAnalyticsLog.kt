/*
 * Builds the cancel ride request event, tagged with the ANALYTICS consent type. The cancel source
 * and the ride window start are always stored. Every other argument is optional and is added only
 * when present.
 */
package via.rider.analytics.logs.cancellation

import via.rider.analytics.BaseAnalyticsLog
import via.rider.frontend.entity.ride.RideStatus
import via.sdk.consentmanager.ConsentType

class CancelRideAnalyticsLog(
    source: CancellationSource,
    rideId: String?,
    rideStatus: RideStatus?,
    rideWindowStart: RideWindowStart = RideWindowStart.Now,
    isRouteDisplayed: Boolean? = null,
    isRouteHasTasks: Boolean? = null,
    cancellationFee: String? = null,
    feeExplanation: String? = null,
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {

    override fun getName(): String = "Cancel_ride_request"

    init {
        parameters["cancel_source"] = source.value
        // Each optional value is written only when non-null, so a null leaves its key out
        // entirely.
        rideId?.run { parameters["ride_id"] = this }
        rideStatus?.run { parameters["ride_status"] = this.name }
        isRouteDisplayed?.run { parameters["is_route_shown"] = if (this) "Yes" else "No" }
        isRouteHasTasks?.run { parameters["is_route_tasks_shown"] = if (this) "Yes" else "No" }
        // Fee text is written only when it is non-null and non-empty. An empty string leaves
        // cancellation_fee unset.
        cancellationFee?.let { if (it.isNotEmpty()) parameters["cancellation_fee"] = it }
        feeExplanation?.let { if (it.isNotEmpty()) parameters["fee_explanation"] = it }
        // The enum name is lowercased. For example, the default Now is sent as "now" and Future as
        // "future".
        parameters["ride_window_start"] = rideWindowStart.toString().lowercase()
    }
    /**
     * Says whether the ride being cancelled starts now or in the future. Its constant names become
     * the lowercased ride_window_start values.
     */
    enum class RideWindowStart {
        Now,
        Future,
    }
}
