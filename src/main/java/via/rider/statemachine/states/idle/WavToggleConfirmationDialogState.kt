package via.rider.statemachine.states.idle

import via.rider.statemachine.payload.IdleStatePayload
import via.smvvm.StateMarker

/**
 * Idle state showing the confirmation of the wheelchair-accessible vehicle toggle; it changes no
 * markers.
 */
class WavToggleConfirmationDialogState : IdleState<IdleStatePayload>(), StateMarker
