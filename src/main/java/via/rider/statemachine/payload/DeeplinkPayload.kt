package via.rider.statemachine.payload

import via.rider.model.ProposalDeeplinkWrapper

/**
 * Payload of a received proposal deeplink. It is also the payload of the map loading state that
 * holds the deeplink until the map is ready.
 */
class DeeplinkPayload(val proposalDeeplink: ProposalDeeplinkWrapper)
