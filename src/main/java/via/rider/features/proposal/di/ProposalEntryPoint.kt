/*
 * Hilt entry point on the singleton component: ProposalComponent reads it through the application
 * context to reach the flows handler, terms check and mapper from classes that are not injected.
 */
package via.rider.features.proposal.di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.features.proposal.mapper.ProposalMapper
import via.rider.features.proposal_terms_and_conditions.usecase.ShouldAcceptProposalTermsAndConditionsUseCase
import via.rider.viewmodel.ProposalFlowsHandler

/**
 * Gives code outside injection the proposal pieces of the singleton graph.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface ProposalEntryPoint {
    fun proposalFlowsHandler(): ProposalFlowsHandler

    fun shouldAcceptProposalTermsAndConditionsUseCase(): ShouldAcceptProposalTermsAndConditionsUseCase

    fun proposalMapper(): ProposalMapper
}
