/*
 * Destination-setting state whose payload must carry destinationPoiEntity, checked before the
 * inherited SetDestinationState validation runs.
 */
package via.rider.statemachine.states.idle.poi

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetDestinationState
import via.statemachine.exceptions.IllegalStatePayloadException

open class DestinationPoiMarkerSelectedState : SetDestinationState<IdleStatePayload>() {
    override fun validatePayloadContent(payload: IdleStatePayload?) {
        // A null payload also fails here, because the safe call yields null.
        if (payload?.destinationPoiEntity == null) {
            throw IllegalStatePayloadException(this::class.java, payload, "payload.destinationPoiEntity cannot be null")
        }

        // Reached only once the POI entity is present.
        super<SetDestinationState>.validatePayloadContent(payload)
    }
}
