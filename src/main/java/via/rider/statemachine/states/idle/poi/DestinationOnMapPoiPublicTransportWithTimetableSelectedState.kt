package via.rider.statemachine.states.idle.poi

import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.states.interfaces.SetOnMapInterface

/**
 * Set-on-map variant of the destination public transport stop with its timetable.
 */
class DestinationOnMapPoiPublicTransportWithTimetableSelectedState : DestinationPoiPublicTransportWithTimetableSelectedState(), SetOnMapInterface {

    /**
     * Names the superclass because both parents give an addresses view visibility; this keeps the
     * value of DestinationPoiPublicTransportWithTimetableSelectedState.
     */
    override fun getAddressesViewVisibility(): AnimatedVisibility =
        super<DestinationPoiPublicTransportWithTimetableSelectedState>.getAddressesViewVisibility()
}
