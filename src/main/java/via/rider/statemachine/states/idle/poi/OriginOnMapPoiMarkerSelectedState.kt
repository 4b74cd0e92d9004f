/*
 * Adds SetOnMapInterface to OriginPoiMarkerSelectedState but pins the addresses view visibility to
 * the superclass result, not any SetOnMapInterface default.
 */
package via.rider.statemachine.states.idle.poi

import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.states.interfaces.SetOnMapInterface

class OriginOnMapPoiMarkerSelectedState : OriginPoiMarkerSelectedState(), SetOnMapInterface {
    override fun getAddressesViewVisibility(): AnimatedVisibility =
        super<OriginPoiMarkerSelectedState>.getAddressesViewVisibility()
}
