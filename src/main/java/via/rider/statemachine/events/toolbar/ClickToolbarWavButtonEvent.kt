package via.rider.statemachine.events.toolbar

import via.statemachine.Event

/**
 * Fired by the wheelchair-accessible vehicle button of the toolbar.
 */
class ClickToolbarWavButtonEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
