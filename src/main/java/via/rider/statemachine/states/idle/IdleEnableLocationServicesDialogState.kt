package via.rider.statemachine.states.idle

import via.rider.statemachine.payload.IdleStatePayload
import via.smvvm.StateMarker

/**
 * Idle state showing the dialog that asks to turn location services on; it changes no markers.
 */
class IdleEnableLocationServicesDialogState : IdleState<IdleStatePayload>(), StateMarker
