/*
 * Immutable value object that gathers the four inputs for booking a chosen proposal. The fields
 * are set once in the constructor and are only read through getters.
 */
package via.rider.features.accept_proposals.models;

import java.io.Serializable;

import via.rider.frontend.entity.location.EnteredLocation;
import via.rider.frontend.entity.payment.NonceDetails;
import via.rider.frontend.entity.ride.RideProposalContainer;

/**
 * What booking a selected proposal needs: the entered origin and destination, the selected
 * proposal and the payment nonce (null for a free ride). Serializable so it can travel in an Intent.
 */
public class AcceptProposalModel implements Serializable {

    /**
     * Java serialization writes these fields too, so serializing the model succeeds only when
     * EnteredLocation, RideProposalContainer and a non-null NonceDetails are themselves
     * serializable.
     */
    private final EnteredLocation origin;
    private final EnteredLocation destination;
    private final RideProposalContainer selectedProposal;
    private final NonceDetails nonceDetails;

    public AcceptProposalModel(EnteredLocation origin, EnteredLocation destination,
                               RideProposalContainer selectedProposal, NonceDetails nonceDetails) {
        this.origin = origin;
        this.destination = destination;
        this.selectedProposal = selectedProposal;
        // No argument is checked, so any of the four may be null here.
        this.nonceDetails = nonceDetails;
    }

    public EnteredLocation getOrigin() {
        return origin;
    }

    public EnteredLocation getDestination() {
        return destination;
    }

    public RideProposalContainer getSelectedProposal() {
        return selectedProposal;
    }

    public NonceDetails getNonceDetails() {
        return nonceDetails;
    }
}
