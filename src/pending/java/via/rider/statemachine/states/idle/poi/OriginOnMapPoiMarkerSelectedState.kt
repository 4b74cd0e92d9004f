package via.rider.statemachine.states.idle.poi

import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.interfaces.SetOnMapInterface

class OriginOnMapPoiMarkerSelectedState : OriginPoiMarkerSelectedState(), SetOnMapInterface<IdleStatePayload> {
    /**
     * Picks the superclass value explicitly because SetOnMapInterface also declares this property.
     */
    override val addressesViewVisibility: AnimatedVisibility
        get() = super<OriginPoiMarkerSelectedState>.addressesViewVisibility
}
