/*
 * Builds the cancel confirmation impression event, tagged with the OPERATIONAL consent type. Every
 * argument is optional and is written only when present.
 */
package via.rider.analytics.logs.cancellation

import via.rider.analytics.BaseAnalyticsLog
import via.rider.frontend.entity.ride.RideStatus
import via.sdk.consentmanager.ConsentType

class CancelRideConfirmationImpressionAnalyticsLog(
    rideId: String?,
    rideStatus: RideStatus?,
    isRouteDisplayed: Boolean? = null,
    isRouteHasTasks: Boolean? = null,
    cancellationFee: String? = null,
    feeExplanation: String? = null,
    cancellationSource: CancellationSource? = null,
) : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL)) {

    override fun getName(): String = "Cancel_ride_confirmation_impression"

    init {
        rideId?.run { parameters["ride_id"] = this }
        rideStatus?.run { parameters["ride_status"] = this.name }
        isRouteDisplayed?.run { parameters["is_route_shown"] = if (this) "Yes" else "No" }
        isRouteHasTasks?.run { parameters["is_route_tasks_shown"] = if (this) "Yes" else "No" }
        // These fee keys differ from the ones in CancelRideAnalyticsLog: cancellation_fee_cost and
        // cancellation_fee_explanation. Empty strings are skipped.
        cancellationFee?.let { if (it.isNotEmpty()) parameters["cancellation_fee_cost"] = it }
        feeExplanation?.let { if (it.isNotEmpty()) parameters["cancellation_fee_explanation"] = it }
        // cancel_source and ride_window_start are set only when a source is given. The window
        // start is "future" for a FutureCancellationSource instance and "now" for any other
        // source.
        cancellationSource?.let {
            parameters["cancel_source"] = it.value
            parameters["ride_window_start"] = if (it is FutureCancellationSource) "future" else "now"
        }
    }
}
