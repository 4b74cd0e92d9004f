/*
 * Finds where an intermodal itinerary starts and ends by asking each leg for its own endpoint. The
 * origin search runs forward from the first leg and the destination search backward from the last,
 * skipping legs that yield no location. Via legs give their pickup or dropoff. Public transport
 * legs give theirs, or else an end of the polyline. Walking legs give only the polyline. The end
 * leg and other types give null.
 */
package via.rider.features.trip_details.model

import via.rider.frontend.entity.location.ViaLatLng

/**
 * Where an intermodal trip starts: the start of its first leg that has a known location (a Via
 * pickup, a public transport pickup, or the start of a walk). Null for other trips or when no leg
 * has a location.
 */
fun getTripOrigin(legs: List<TripRouteLegUIModel>, isIntermodal: Boolean): ViaLatLng? =
    if (!isIntermodal) null else legs.firstNotNullOfOrNull { it.startLocation() }

/**
 * Where an intermodal trip ends: the end of its last leg that has a known location. Null for
 * other trips or when no leg has a location.
 */
fun getTripDestination(legs: List<TripRouteLegUIModel>, isIntermodal: Boolean): ViaLatLng? =
    if (!isIntermodal) null else legs.asReversed().firstNotNullOfOrNull { it.endLocation() }

/**
 * For a public transport leg with no pickup point and a polyline [A, B, C], the start is A. A
 * walking leg without a polyline gives null, so the search moves on to the next leg.
 */
private fun TripRouteLegUIModel.startLocation(): ViaLatLng? =
    when (this) {
        is TripRouteViaLegUIModel -> pickupLatLng
        is TripRoutePublicTransportLegUIModel -> pickupLatLng ?: polyline?.firstOrNull()
        is TripRouteWalkingLegUIModel -> polyline?.firstOrNull()
        else -> null
    }

/**
 * The destination search reverses the legs, so the first non-null here wins from the end. For legs
 * walk (no polyline), via (dropoff D), end, the end leg gives null and the destination is D.
 */
private fun TripRouteLegUIModel.endLocation(): ViaLatLng? =
    when (this) {
        is TripRouteViaLegUIModel -> dropoffLatLng
        is TripRoutePublicTransportLegUIModel -> dropoffLatLng ?: polyline?.lastOrNull()
        is TripRouteWalkingLegUIModel -> polyline?.lastOrNull()
        else -> null
    }
