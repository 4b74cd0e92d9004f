package via.rider.statemachine.states.idle

import via.rider.statemachine.payload.IdleStatePayload

/**
 * Idle state in which the rider edits the plus-one passenger types.
 */
class IdleChangePlusOneTypesState : IdleState<IdleStatePayload>()
