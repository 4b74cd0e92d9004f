package via.rider.statemachine.states.idle.poi

import via.rider.statemachine.states.interfaces.IdlePublicTransportationTimetableInterface

/**
 * Origin point of interest selected that is a public transport stop, with its timetable shown.
 */
open class OriginPoiPublicTransportWithTimetableSelectedState : OriginPoiMarkerSelectedState(), IdlePublicTransportationTimetableInterface
