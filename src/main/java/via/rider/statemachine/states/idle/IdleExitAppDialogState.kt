/*
 * Idle state over IdleStatePayload, additionally tagged with the StateMarker interface.
 */
package via.rider.statemachine.states.idle

import via.rider.statemachine.payload.IdleStatePayload
import via.smvvm.StateMarker

class IdleExitAppDialogState : IdleState<IdleStatePayload>(), StateMarker
