package via.rider.statemachine.events.proposal.preschedule

import via.statemachine.Event

/**
 * Signals that the place details of the chosen destination were requested.
 */
class DestinationAddressPlaceDetailsRequestSentEvent : Event<Void>() {

    /**
     * Carries no payload.
     */
    override fun getPayloadClassType(): Class<*>? = null
}
