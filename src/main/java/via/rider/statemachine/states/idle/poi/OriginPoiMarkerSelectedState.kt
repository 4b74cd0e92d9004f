/*
 * Origin-setting state whose payload must carry originPoiEntity, checked before the inherited
 * SetOriginState validation runs.
 */
package via.rider.statemachine.states.idle.poi

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetOriginState
import via.statemachine.exceptions.IllegalStatePayloadException

open class OriginPoiMarkerSelectedState : SetOriginState<IdleStatePayload>() {
    override fun validatePayloadContent(payload: IdleStatePayload?) {
        // A null payload also fails here, because the safe call yields null.
        if (payload?.originPoiEntity == null) {
            throw IllegalStatePayloadException(this::class.java, payload, "payload.originPoiEntity cannot be null")
        }

        // Reached only once the POI entity is present.
        super<SetOriginState>.validatePayloadContent(payload)
    }
}
