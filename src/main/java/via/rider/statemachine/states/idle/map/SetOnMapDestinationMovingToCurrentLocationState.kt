package via.rider.statemachine.states.idle.map

import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.states.interfaces.SetOnMapInterface

/**
 * Set-on-map variant of the move to the current location while setting the destination.
 */
class SetOnMapDestinationMovingToCurrentLocationState : SetDestinationMovingToCurrentLocationState(), SetOnMapInterface {

    /**
     * Both parents give an addresses view visibility; the set-on-map one is kept, so the
     * addresses view animates out.
     */
    override fun getAddressesViewVisibility(): AnimatedVisibility = super<SetOnMapInterface>.getAddressesViewVisibility()
}
