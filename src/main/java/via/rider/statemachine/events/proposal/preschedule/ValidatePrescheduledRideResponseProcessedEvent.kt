/*
 * Types the processed-validation event by a RideProposalContainer, the type the expiry event also
 * carries.
 */
package via.rider.statemachine.events.proposal.preschedule

import via.rider.frontend.entity.ride.RideProposalContainer
import via.statemachine.Event

/**
 * Delivers the proposal selected after the validation answer was processed; may be null.
 */
class ValidatePrescheduledRideResponseProcessedEvent : Event<RideProposalContainer>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<RideProposalContainer> = RideProposalContainer::class.java
}
