package via.rider.statemachine.analytics.events.proposal

/**
 * Name the book-ride event uses for the accept-proposal fields.
 */
typealias AcceptProposalAnalyticsData = CommonAcceptProposalAnalyticsData
