/*
 * Types the ready-deeplink event by a ProposalDeeplinkWrapper, unlike the DeeplinkPayload of the
 * arrival event.
 */
package via.rider.statemachine.events.proposal

import via.rider.model.ProposalDeeplinkWrapper
import via.statemachine.Event

/**
 * Delivers a resolved proposal deeplink that is ready to be applied.
 */
class ProposalDeeplinkIsReadyEvent : Event<ProposalDeeplinkWrapper>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<ProposalDeeplinkWrapper> = ProposalDeeplinkWrapper::class.java
}
