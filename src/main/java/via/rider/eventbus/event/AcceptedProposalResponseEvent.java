/*
 * Immutable event that carries the server's answer to accepting a proposal through the EventBus.
 * The getter returns exactly the response passed to the constructor, possibly null.
 */
package via.rider.eventbus.event;

import via.rider.frontend.response.PrescheduledRecurringRideResponse;

/**
 * The server's answer to accepting (booking) a ride proposal.
 */
public class AcceptedProposalResponseEvent {

    private final PrescheduledRecurringRideResponse acceptProposalResponse;

    public AcceptedProposalResponseEvent(PrescheduledRecurringRideResponse acceptProposalResponse) {
        this.acceptProposalResponse = acceptProposalResponse;
    }

    public PrescheduledRecurringRideResponse getAcceptProposalResponse() {
        return acceptProposalResponse;
    }
}
