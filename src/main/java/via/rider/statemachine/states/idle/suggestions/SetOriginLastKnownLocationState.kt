package via.rider.statemachine.states.idle.suggestions

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetOriginState

/**
 * Origin state set from the last known location, left once the camera has moved there.
 */
class SetOriginLastKnownLocationState : SetOriginState<IdleStatePayload>()
