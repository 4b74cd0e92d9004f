package via.rider.statemachine.events.legacy

import via.statemachine.Event

/**
 * Resets the pick-up from legacy code.
 */
class LegacyResetPickupEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
