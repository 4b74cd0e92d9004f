package via.rider.features.proposal.model

/**
 * How a proposal is booked.
 */
enum class BaseProposalType {
    /** Booked through the prescheduled (scheduled or recurring) flow. */
    Prescheduled,
}
