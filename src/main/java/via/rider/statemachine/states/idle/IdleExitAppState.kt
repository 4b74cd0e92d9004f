/*
 * Idle state over IdleStatePayload that declares no members of its own.
 */
package via.rider.statemachine.states.idle

import via.rider.statemachine.payload.IdleStatePayload

class IdleExitAppState : IdleState<IdleStatePayload>()
