package via.rider.statemachine.analytics.events.proposal

/**
 * Name the home timeslots screen uses for the request details of the request event.
 */
typealias PuDoRequestAnalyticsParams = AnalyticsRideRequestDetails
