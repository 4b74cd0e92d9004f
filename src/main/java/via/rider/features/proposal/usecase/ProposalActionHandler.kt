/*
 * Turns the action string reported when a multi-leg preschedule flow finishes into the next step.
 * That step is dispatching a trip state machine event, resetting extra passengers and the state
 * machine, or showing the proposal drawer. Callers reach it through instance, and its
 * collaborators are companion-level singletons fetched once.
 */
package via.rider.features.proposal.usecase

import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.di.DrawerRouterProvider
import via.rider.features.extra_passengers.di.module.ExtraPassengersModule
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.proposal.preschedule.OnPrescheduleMultiLegRequestProposalEvent
import via.rider.statemachine.events.proposal.preschedule.OnPrescheduleMultiLegResetToInitialEvent
import via.statemachine.Event

class ProposalActionHandler private constructor() {


    private fun handleResetAction(
        action: String,
    ) {

        // Matching is on exact strings. CLOSE_PROPOSALS and RESET_TO_DROPOFF share one branch, and
        // any unrecognized action shows the proposal, as a null action does.
        when (action) {
            "RESET_TO_INITIAL" -> {
                tripStateMachine.dispatch(
                    Event.Builder(OnPrescheduleMultiLegResetToInitialEvent::class.java)
                        .setPayload(Unit)
                )

            }

            "CLOSE_PROPOSALS",
            "RESET_TO_DROPOFF" -> {
                extraPassengersRepository.reset()
                tripStateMachine.reset()
            }

            "REQUEST_PROPOSALS_AGAIN" -> {
                tripStateMachine.dispatch(
                    Event.Builder(OnPrescheduleMultiLegRequestProposalEvent::class.java)
                        .setPayload(true)
                )
            }

            else -> {
                drawerRouter.showProposal()
            }
        }
    }

    fun handleMultiLegFinishedAction(multiLegFinishedAction: String?) {
        // A null action skips handleResetAction and shows the proposal drawer directly.
        multiLegFinishedAction?.let { action ->
            handleResetAction(action)
        } ?: run {
            drawerRouter.showProposal()
            return
        }
    }


    /**
     * The router, repository and state machine are resolved once, when the companion is first
     * accessed, and every call shares them.
     */
    companion object {
        private val drawerRouter: DrawerRouter =
            DrawerRouterProvider.getDrawerRouterFromContext()
        val instance: ProposalActionHandler = ProposalActionHandler()


        private val extraPassengersRepository: ExtraPassengersRepository =
            ExtraPassengersModule.createRepository()

        private val tripStateMachine = TripStateMachine.getInstance()

    }
}
