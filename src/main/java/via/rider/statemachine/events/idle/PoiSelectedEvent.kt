/*
 * Types the POI selection event by a PoiEntity from the repository.
 */
package via.rider.statemachine.events.idle

import via.rider.repository.entities.PoiEntity
import via.statemachine.Event

/**
 * Carries the point of interest the rider selected.
 */
class PoiSelectedEvent : Event<PoiEntity>() {

    /**
     * Mirrors the generic argument PoiEntity.
     */
    override fun getPayloadClassType(): Class<PoiEntity> = PoiEntity::class.java
}
