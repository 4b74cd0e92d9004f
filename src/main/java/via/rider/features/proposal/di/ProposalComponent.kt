/*
 * Wraps the application's entry point so plain classes can reach the proposal flows handler, terms
 * check and mapper with just a context; each getter asks the entry point again on every call.
 */
package via.rider.features.proposal.di

import android.content.Context
import dagger.hilt.EntryPoints
import via.rider.features.proposal.mapper.ProposalMapper
import via.rider.features.proposal_terms_and_conditions.usecase.ShouldAcceptProposalTermsAndConditionsUseCase
import via.rider.viewmodel.ProposalFlowsHandler

/**
 * The proposal pieces of the application's graph, for view models built outside injection.
 */
class ProposalComponent private constructor(private val entryPoint: ProposalEntryPoint) {

    fun getProposalFlowsHandler(): ProposalFlowsHandler = entryPoint.proposalFlowsHandler()

    fun getShouldAcceptProposalTermsAndConditionsUseCase(): ShouldAcceptProposalTermsAndConditionsUseCase =
        entryPoint.shouldAcceptProposalTermsAndConditionsUseCase()

    fun getProposalMapper(): ProposalMapper = entryPoint.proposalMapper()

    companion object {
        // Any context works, since the lookup goes through applicationContext; each call builds a
        // new wrapper.
        @JvmStatic
        fun getInstance(context: Context): ProposalComponent =
            ProposalComponent(EntryPoints.get(context.applicationContext, ProposalEntryPoint::class.java))
    }
}
