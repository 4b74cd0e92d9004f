package via.rider.statemachine.states.idle

import via.rider.statemachine.payload.IdleStatePayload
import via.smvvm.StateMarker

/**
 * Idle state showing the error dialog of a failed plus-one types request; it changes no markers.
 */
class IdleChangePlusOneTypesErrorDialogState : IdleState<IdleStatePayload>(), StateMarker
