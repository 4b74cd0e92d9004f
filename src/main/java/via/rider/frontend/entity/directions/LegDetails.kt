package via.rider.frontend.entity.directions

/**
 * The legs of a multi-leg proposal are [DirectionsLeg]s; this is the name the route display code
 * reads them under.
 */
typealias LegDetails = DirectionsLeg
