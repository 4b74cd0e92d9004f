/*
 * Builds the cancel ride confirmed event, tagged with the ANALYTICS consent type. The cancel
 * source is always stored, and the ride id, ride status and route flags are added only when
 * non-null.
 */
package via.rider.analytics.logs.cancellation

import via.rider.analytics.BaseAnalyticsLog
import via.rider.frontend.entity.ride.RideStatus
import via.sdk.consentmanager.ConsentType

class CancelRideConfirmedAnalyticsLog(
    rideId: String?,
    rideStatus: RideStatus?,
    source: CancellationSource,
    isRouteDisplayed: Boolean? = null,
    isRouteHasTasks: Boolean? = null,
) : BaseAnalyticsLog(setOf(ConsentType.ANALYTICS)) {

    override fun getName(): String = "Cancel_ride_confirmed"

    init {
        rideId?.run { parameters["ride_id"] = this }
        // Stores the RideStatus enum constant's name, not a display label.
        rideStatus?.run { parameters["ride_status"] = this.name }
        parameters["cancel_source"] = source.value
        // Route flags are sent as "Yes" or "No". A null flag leaves its key out.
        isRouteDisplayed?.run { parameters["is_route_shown"] = if (this) "Yes" else "No" }
        isRouteHasTasks?.run { parameters["is_route_tasks_shown"] = if (this) "Yes" else "No" }
    }
}
