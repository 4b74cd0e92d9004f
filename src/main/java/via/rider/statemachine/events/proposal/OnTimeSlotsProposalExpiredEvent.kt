/*
 * Types the expired-proposal event by a RideProposalContainer, the same type the
 * validation-processed event carries.
 */
package via.rider.statemachine.events.proposal

import via.rider.frontend.entity.ride.RideProposalContainer
import via.statemachine.Event

/**
 * Signals that the selected prescheduled proposal expired; carries that proposal.
 */
class OnTimeSlotsProposalExpiredEvent : Event<RideProposalContainer>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<RideProposalContainer> = RideProposalContainer::class.java
}
