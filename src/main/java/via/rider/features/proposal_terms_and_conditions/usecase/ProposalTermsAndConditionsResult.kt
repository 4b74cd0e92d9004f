/*
 * The use case returns one of these two outcomes, and a caller branches on the type. Only
 * ShowTerms carries terms, while NoTermsRequired is a single shared object with nothing in it.
 */
package via.rider.features.proposal_terms_and_conditions.usecase

import via.rider.features.proposal_terms_and_conditions.model.ProposalTermsAndConditionsModel

/**
 * Whether a proposal can be booked at once or its provider's terms must be accepted first.
 */
sealed class ProposalTermsAndConditionsResult {

    /** The rider must accept [terms] before the proposal is booked. */
    class ShowTerms(private val terms: ProposalTermsAndConditionsModel) : ProposalTermsAndConditionsResult() {
        fun getTerms(): ProposalTermsAndConditionsModel = terms
    }

    /** No terms to accept: the proposal is booked at once. */
    object NoTermsRequired : ProposalTermsAndConditionsResult()
}
