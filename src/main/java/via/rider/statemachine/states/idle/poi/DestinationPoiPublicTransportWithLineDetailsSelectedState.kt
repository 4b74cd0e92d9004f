package via.rider.statemachine.states.idle.poi

import via.rider.statemachine.states.interfaces.IdlePublicTransportationLineDetailsInterface

/**
 * Destination public transport stop with the details of one of its lines shown.
 */
class DestinationPoiPublicTransportWithLineDetailsSelectedState : DestinationPoiMarkerSelectedState(), IdlePublicTransportationLineDetailsInterface
