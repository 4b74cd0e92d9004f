package via.rider.statemachine.analytics.events.proposal

/**
 * Name the home timeslots screen uses for the ride locations of the request event.
 */
typealias PuDoLocationsAnalyticsParams = AnalyticsRideLocation
