package via.rider.statemachine.events.activity

import via.statemachine.Event

/**
 * Fired when the rider presses the back button of the activity or toolbar.
 */
class ClickActivityBackButtonEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
