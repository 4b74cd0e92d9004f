/*
 * Walks the proposal's legs in order and returns terms for the first provider option whose
 * agreement the account has not accepted. Options that cannot be found, or that need no agreement,
 * are passed over.
 */
package via.rider.features.proposal_terms_and_conditions.usecase

import via.rider.account.data_manager.AccountManager
import via.rider.features.flexity_reader.usecase.GetProposalOptionUseCase
import via.rider.features.proposal_terms_and_conditions.model.ProposalTermsAndConditionsModel
import via.rider.frontend.entity.ride.RideProposal

/**
 * Tells whether booking a proposal needs an outside provider's terms first: a leg of the
 * proposal is run under a provider option (Flexity's proposal options) that requires the rider's
 * consent to an agreement, and the rider's account does not list that agreement as accepted for
 * the option.
 */
class ShouldAcceptProposalTermsAndConditionsUseCase(
    private val getProposalOptionUseCase: GetProposalOptionUseCase,
    private val accountManager: AccountManager,
) {

    suspend fun check(proposal: RideProposal): ProposalTermsAndConditionsResult {
        // A missing ride info or legs list means no terms. Blank ids are dropped and repeats
        // removed, so legs with ids a, blank, a, b look up a and then b.
        val optionIds = proposal.rideInfo?.legsPreview
            ?.mapNotNull { it.proposalOptionsId?.takeIf { id -> id.isNotBlank() } }
            ?.distinct()
            ?: return ProposalTermsAndConditionsResult.NoTermsRequired
        for (optionId in optionIds) {
            // An option the lookup cannot find is skipped rather than blocking the booking.
            val option = getProposalOptionUseCase.getProposalOption(optionId) ?: continue
            val agreementId = option.additionalConsentRequired.agreementId
            if (agreementId.isNullOrBlank() || isAccepted(option.id, agreementId)) continue
            // Stops at the first unaccepted agreement, so an option after it is checked only on a
            // later call; the request id is left null here.
            return ProposalTermsAndConditionsResult.ShowTerms(
                ProposalTermsAndConditionsModel(
                    providerId = option.id,
                    providerName = option.name,
                    iconUrl = option.getIconUrlSquare(),
                    agreementId = agreementId,
                    agreementUrl = option.additionalConsentRequired.agreementUrl,
                    prescheduledRideId = proposal.prescheduledRideId?.toString(),
                    requestId = null,
                )
            )
        }
        return ProposalTermsAndConditionsResult.NoTermsRequired
    }

    /**
     * With no account data loaded, or no entry for the option, the agreement counts as not
     * accepted and the terms are shown.
     */
    private fun isAccepted(optionId: String, agreementId: String): Boolean =
        accountManager.data.value?.acceptedAgreementsForProposalOptions.orEmpty().any { accepted ->
            accepted.proposalOptionId == optionId && accepted.agreementIds.orEmpty().contains(agreementId)
        }
}
