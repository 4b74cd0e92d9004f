/*
 * Declares the map loading state, with IdleStatePayload as both its generic payload type and the
 * class it reports at runtime.
 */
package via.rider.statemachine.states.loading

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.BaseRiderTripState

/**
 * First state of the trip state machine, while the map loads. Its idle payload keeps the passenger
 * and plus-one data gathered meanwhile.
 */
class MapLoadingState : BaseRiderTripState<IdleStatePayload>() {

    override fun getPayloadClassType(): Class<*> = IdleStatePayload::class.java
}
