/*
 * An analytics event whose parameters are filled once, at construction, from the optional
 * itinerary.
 */
package via.rider.features.wait_for_ride.analytics

import via.rider.analytics.BaseAnalyticsLog
import via.rider.features.trip_details.model.TripRouteLegUIModel
import via.rider.features.trip_details.model.TripRouteUIModel

/**
 * The rider is waiting for an accepted ride with this itinerary. Posted on the event bus when the
 * trip details show an accepted ride; the map hands the legs to the wait-for-ride use case, which
 * tracks the impression once per ride.
 */
class WaitForRideAnalyticsLog(
    val tripData: TripRouteUIModel?,
) : BaseAnalyticsLog() {

    override fun getName(): String =
        "wait_for_ride_impression"

    /**
     * The legs of the itinerary; empty when no itinerary is loaded.
     */
    val legs: List<TripRouteLegUIModel>
        get() = tripData?.legs.orEmpty()

    /**
     * A null trip gives legs_number 0, and the ride and proposal parameters are left out when they
     * are absent.
     */
    init {
        parameters["legs_number"] = legs.size.toString()
        tripData?.rideId?.let { parameters["ride_id"] = it.toString() }
        tripData?.proposalUuid?.let { parameters["proposal_uuid"] = it }
    }
}
