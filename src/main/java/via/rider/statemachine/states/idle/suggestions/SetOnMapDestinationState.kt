package via.rider.statemachine.states.idle.suggestions

import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.interfaces.SetOnMapInterface

/**
 * Destination state in which the rider sets the destination by moving the map under the pin.
 */
open class SetOnMapDestinationState<Payload : IdleStatePayload> : SetDestinationState<Payload>(), SetOnMapInterface {

    /**
     * Both parents give an addresses view visibility; the set-on-map one is kept, so the
     * addresses view animates out.
     */
    override fun getAddressesViewVisibility(): AnimatedVisibility = super<SetOnMapInterface>.getAddressesViewVisibility()
}
