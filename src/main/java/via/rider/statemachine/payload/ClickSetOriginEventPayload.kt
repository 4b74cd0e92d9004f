package via.rider.statemachine.payload

import via.rider.frontend.entity.location.ViaLatLng

/**
 * Payload of the set-origin click: the map location under the pin when the rider confirmed it.
 */
class ClickSetOriginEventPayload(val currentMapLocation: ViaLatLng)
