package via.rider.statemachine.states.idle.poi

import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.states.interfaces.SetOnMapInterface

/**
 * Set-on-map variant of the origin public transport stop with its timetable.
 */
class OriginOnMapPoiPublicTransportWithTimetableSelectedState : OriginPoiPublicTransportWithTimetableSelectedState(), SetOnMapInterface {

    /**
     * Names the superclass because both parents give an addresses view visibility; this keeps the
     * value of OriginPoiPublicTransportWithTimetableSelectedState.
     */
    override fun getAddressesViewVisibility(): AnimatedVisibility =
        super<OriginPoiPublicTransportWithTimetableSelectedState>.getAddressesViewVisibility()
}
