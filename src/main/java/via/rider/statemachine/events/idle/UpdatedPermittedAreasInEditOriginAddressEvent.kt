package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Signals that the permitted areas were updated while the origin is edited.
 */
class UpdatedPermittedAreasInEditOriginAddressEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
