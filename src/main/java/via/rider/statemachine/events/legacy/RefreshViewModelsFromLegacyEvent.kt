package via.rider.statemachine.events.legacy

import via.statemachine.Event

/**
 * Asks to rebuild the current state so view models bound to it refresh.
 */
class RefreshViewModelsFromLegacyEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
