/*
 * Destination-setting state over IdleStatePayload that mixes in ManualSelectionStateInterface and
 * overrides nothing itself.
 */
package via.rider.statemachine.states.idle

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.interfaces.ManualSelectionStateInterface

class ManualSelectionInactiveDestinationState : SetDestinationState<IdleStatePayload>(), ManualSelectionStateInterface<IdleStatePayload>
