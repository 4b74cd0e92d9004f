package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired when the rider chooses to set the current address by moving the map.
 */
class ClickSetOnMapEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
