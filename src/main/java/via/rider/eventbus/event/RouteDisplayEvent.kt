/*
 * Event saying whether to show a route, with optional legs that are null by default and
 * shouldShowViaLegArc defaulting to true.
 */
package via.rider.eventbus.event

import via.rider.frontend.entity.directions.DirectionsLeg

class RouteDisplayEvent(
    val showRoute: Boolean,
    val legsToShow: List<DirectionsLeg>? = null,
    val shouldShowViaLegArc: Boolean = true,
)
