/*
 * Adds SetOnMapInterface to DestinationPoiMarkerSelectedState but pins the addresses view
 * visibility to the superclass result, not any SetOnMapInterface default.
 */
package via.rider.statemachine.states.idle.poi

import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.states.interfaces.SetOnMapInterface

class DestinationOnMapPoiMarkerSelectedState : DestinationPoiMarkerSelectedState(), SetOnMapInterface {
    override fun getAddressesViewVisibility(): AnimatedVisibility =
        super<DestinationPoiMarkerSelectedState>.getAddressesViewVisibility()
}
