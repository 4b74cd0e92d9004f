package via.rider.statemachine.states.proposal.preschedule;

import via.rider.statemachine.payload.ProposalStatePayload;
import via.rider.statemachine.states.proposal.ProposalState;

/**
 * Base of the preschedule (book for later) flow states. Its steps and requests carry preschedule
 * payloads; like every proposal state it accepts any proposal payload.
 */
public class PrescheduleState<Payload extends ProposalStatePayload> extends ProposalState<Payload> {
}
