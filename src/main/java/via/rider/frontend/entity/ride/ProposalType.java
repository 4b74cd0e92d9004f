/*
 * Two-value classification; RideProposalContainer stores one per proposal.
 */
package via.rider.frontend.entity.ride;

/**
 * Whether a proposal can be booked right away or is pending.
 */
public enum ProposalType {
    IMMEDIATE,
    PENDING
}
