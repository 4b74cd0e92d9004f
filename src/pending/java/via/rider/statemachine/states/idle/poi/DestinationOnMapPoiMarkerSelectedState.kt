package via.rider.statemachine.states.idle.poi

import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.interfaces.SetOnMapInterface

class DestinationOnMapPoiMarkerSelectedState : DestinationPoiMarkerSelectedState(), SetOnMapInterface<IdleStatePayload> {
    /**
     * Names the superclass because both parents declare addressesViewVisibility; this keeps the
     * marker-selected value.
     */
    override val addressesViewVisibility: AnimatedVisibility
        get() = super<DestinationPoiMarkerSelectedState>.addressesViewVisibility
}
