/*
 * Holds the construction recipes behind the proposal factories: each provide method builds a fresh
 * object from its arguments, except the flows handler, which one module instance creates once and
 * returns on every call. The factories call these methods with values from their providers, so the
 * module keeps no other state.
 */
package via.rider.features.proposal.di

import android.content.res.Resources
import via.rider.account.data_manager.AccountManager
import via.rider.features.city.CityManager
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.dialog.DialogManager
import via.rider.features.dialog.ProposalDialogNavigator
import via.rider.features.flexity_reader.FlexityReaderConfigRepository
import via.rider.features.flexity_reader.usecase.GetProposalOptionUseCase
import via.rider.features.proposal.mapper.ProposalMapper
import via.rider.features.proposal_terms_and_conditions.repository.ProposalTermsAndConditionsRepository
import via.rider.features.proposal_terms_and_conditions.usecase.ShouldAcceptProposalTermsAndConditionsUseCase
import via.rider.repository.CredentialsRepository
import via.rider.statemachine.TripStateMachine
import via.rider.util.ClientInfoProvider
import via.rider.viewmodel.ProposalFlowsHandler

/**
 * How the proposal pieces of the graph are built. The module lives as long as the application, so
 * every screen shares its one flows handler (errors reported by one screen reach the others).
 */
class ProposalModule {

    /**
     * by lazy defers building the handler to the first request, and under its default synchronized
     * mode concurrent first calls still get one instance.
     */
    private val flowsHandler: ProposalFlowsHandler by lazy { ProposalFlowsHandler() }

    fun provideProposalFlowsHandler(): ProposalFlowsHandler = flowsHandler

    /**
     * A new GetProposalOptionUseCase is built here from the config repository instead of being
     * taken from the graph, unlike in provideProposalMapper.
     */
    fun provideShouldAcceptProposalTermsAndConditionsUseCase(
        flexityReaderConfigRepository: FlexityReaderConfigRepository,
        accountManager: AccountManager,
    ): ShouldAcceptProposalTermsAndConditionsUseCase =
        ShouldAcceptProposalTermsAndConditionsUseCase(GetProposalOptionUseCase(flexityReaderConfigRepository), accountManager)

    fun provideProposalMapper(getProposalOptionUseCase: GetProposalOptionUseCase): ProposalMapper =
        ProposalMapper(getProposalOptionUseCase)

    fun provideProposalTermsRepository(
        credentialsRepository: CredentialsRepository,
        cityManager: CityManager,
        clientInfoProvider: ClientInfoProvider,
    ): ProposalTermsAndConditionsRepository =
        ProposalTermsAndConditionsRepository(credentialsRepository, cityManager, clientInfoProvider)

    /**
     * Each call makes a new dialog navigator over the given router, dialog manager, state machine
     * and resources.
     */
    fun provideProposalNavigator(
        drawerRouter: DrawerRouter,
        dialogManager: DialogManager,
        tripStateMachine: TripStateMachine,
        resources: Resources,
    ): ProposalDialogNavigator = ProposalDialogNavigator(drawerRouter, dialogManager, tripStateMachine, resources)
}
