/*
 * Supplies one default shared by set-on-map states, ANIMATE_INVISIBLE. Classes that inherit a
 * second value pick one with super<...>.
 */
package via.rider.statemachine.states.interfaces;

import via.rider.statemachine.AnimatedVisibility;

/**
 * Marks the states in which the rider sets an address by moving the map under the pin. The
 * addresses view animates out there; a state that also inherits another addresses view visibility
 * has to pick one of the two.
 */
public interface SetOnMapInterface {

    default AnimatedVisibility getAddressesViewVisibility() {
        return AnimatedVisibility.ANIMATE_INVISIBLE;
    }
}
