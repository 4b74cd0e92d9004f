package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Signals that the destination suggestions got their details; the handler rebuilds the destination
 * state.
 */
class DestinationSuggestionsWithDetailsEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
