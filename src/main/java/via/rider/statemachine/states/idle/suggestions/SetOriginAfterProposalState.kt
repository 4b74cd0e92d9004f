package via.rider.statemachine.states.idle.suggestions

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetOriginState

/**
 * Origin state the flow returns to after leaving a proposal.
 */
class SetOriginAfterProposalState : SetOriginState<IdleStatePayload>()
