/*
 * Destination-setting state mixing in ManualSelectionStateInterface; it declares no members of its
 * own.
 */
package via.rider.statemachine.states.idle

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.interfaces.ManualSelectionStateInterface

class ShowManualSelectionDestinationState : SetDestinationState<IdleStatePayload>(), ManualSelectionStateInterface<IdleStatePayload>
