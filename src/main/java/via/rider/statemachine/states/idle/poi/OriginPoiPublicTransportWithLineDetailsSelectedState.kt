package via.rider.statemachine.states.idle.poi

import via.rider.statemachine.states.interfaces.IdlePublicTransportationLineDetailsInterface

/**
 * Origin public transport stop with the details of one of its lines shown.
 */
class OriginPoiPublicTransportWithLineDetailsSelectedState : OriginPoiMarkerSelectedState(), IdlePublicTransportationLineDetailsInterface
