/*
 * Skips leading walking legs in a trip's leg list and tests the first leg that remains;
 * non-intermodal trips always give false.
 */
package via.rider.features.trip_details.model

import via.rider.frontend.entity.ride.RideStatus

/**
 * Whether the first non-walking leg is a finished Via leg; always false for non-intermodal trips
 */
internal fun List<TripRouteLegUIModel>.hasFinishedViaAfterWalk(isIntermodal: Boolean): Boolean {
    if(!isIntermodal) {
        return false
    }

    val firstLegAfterWalk= firstOrNull { leg -> leg !is TripRouteWalkingLegUIModel }
    return firstLegAfterWalk is TripRouteViaLegUIModel && firstLegAfterWalk.rideState == RideStatus.FINISHED
}

/**
 * True when the first non-walking leg is a Via leg, whatever its ride state; an empty or
 * all-walking list gives false.
 */
internal fun List<TripRouteLegUIModel>.startsWithViaLeg(isIntermodal: Boolean): Boolean {
    if(!isIntermodal) {
        return false
    }

    val firstLegAfterWalk = firstOrNull { leg -> leg !is TripRouteWalkingLegUIModel }
    return firstLegAfterWalk is TripRouteViaLegUIModel
}
