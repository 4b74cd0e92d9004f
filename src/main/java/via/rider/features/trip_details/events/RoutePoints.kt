/*
 * Holds a route's coordinate list in a private read-only property.
 */
package via.rider.features.trip_details.events

import via.rider.frontend.entity.location.ViaLatLng

class RoutePoints(private val points: List<ViaLatLng>)
