package via.rider.statemachine.states.idle

import via.rider.statemachine.payload.IdleStatePayload
import via.smvvm.StateMarker

/**
 * Idle state showing the error dialog of a proposal deeplink that cannot be applied; it changes no
 * markers.
 */
class ProposalDeeplinkErrorState : IdleState<IdleStatePayload>(), StateMarker
