package via.rider.statemachine.events.idle

import via.statemachine.Event

/**
 * Signals that the permitted areas were updated after the rider tapped to edit the origin.
 */
class UpdatedPermittedAreasAfterClickToEditOriginAddressEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
