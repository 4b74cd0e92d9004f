/*
 * Keeps every override of RequestingManualSelectionOriginPolygonState, adds SetOnMapInterface, and
 * also animates the addresses view invisible.
 */
package via.rider.statemachine.states.idle

import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.states.interfaces.SetOnMapInterface

class SetOnMapRequestingManualSelectionOriginPolygonState : RequestingManualSelectionOriginPolygonState(), SetOnMapInterface {
    override fun getAddressesViewVisibility(): AnimatedVisibility = AnimatedVisibility.ANIMATE_INVISIBLE
}
