package via.rider.statemachine.events.toolbar

import via.statemachine.Event

/**
 * Fired when the rider opens the profile switcher.
 */
class ProfileSwitcherClickedEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
