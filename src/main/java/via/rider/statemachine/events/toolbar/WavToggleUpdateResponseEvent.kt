/*
 * Event carrying the refreshed GetAccountResponse; getPayloadClassType returns that class so the
 * state machine can type the payload and read it back.
 */
package via.rider.statemachine.events.toolbar

import via.rider.frontend.response.GetAccountResponse
import via.statemachine.Event

/**
 * Delivers the account after the wheelchair-accessible vehicle toggle was updated.
 */
class WavToggleUpdateResponseEvent : Event<GetAccountResponse>() {

    override fun getPayloadClassType(): Class<GetAccountResponse> = GetAccountResponse::class.java
}
