package via.rider.statemachine.analytics.events.proposal

/**
 * Name the preschedule screen uses for the request details of the request event.
 */
typealias ProposalAnalyticsContext = AnalyticsRideRequestDetails
