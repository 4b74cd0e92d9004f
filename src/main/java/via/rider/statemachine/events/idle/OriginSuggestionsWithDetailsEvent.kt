package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Signals that the origin suggestions got their details; the handler rebuilds the origin state.
 */
class OriginSuggestionsWithDetailsEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
