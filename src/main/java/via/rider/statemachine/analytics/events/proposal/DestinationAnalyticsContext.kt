package via.rider.statemachine.analytics.events.proposal

/**
 * Name the preschedule screen uses for the ride locations of the request event.
 */
typealias DestinationAnalyticsContext = AnalyticsRideLocation
