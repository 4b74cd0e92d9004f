/*
 * Declares the deeplink processing state, which reports IdleStatePayload at runtime, so it takes
 * an idle payload and not a DeeplinkPayload.
 */
package via.rider.statemachine.states.proposal

import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.BaseRiderTripState

/**
 * State in which a received proposal deeplink is resolved; its idle payload carries the deeplink.
 */
class ProcessingProposalDeeplinkState : BaseRiderTripState<IdleStatePayload>() {

    override fun getPayloadClassType(): Class<*> = IdleStatePayload::class.java
}
