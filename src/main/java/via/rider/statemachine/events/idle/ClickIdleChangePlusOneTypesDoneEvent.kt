package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Fired when the rider confirms the plus-one passenger types.
 */
class ClickIdleChangePlusOneTypesDoneEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
