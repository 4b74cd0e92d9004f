package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Signals that the permitted areas were updated after an origin suggestion was chosen.
 */
class UpdatedPermittedAreasAfterSelectedOriginAddressSuggestionEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
