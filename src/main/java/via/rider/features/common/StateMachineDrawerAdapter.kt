/*
 * Chooses the drawer screen from the trip state machine's state. On construction it collects the
 * state flow in the given scope, drops states while the ride is boarded or accepted, and maps each
 * remaining state to a screen for the router. Branches are tried in order: proposals, keeping an
 * active trip details screen, home search, timeslots, then hidden.
 */
package via.rider.features.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.home_search_screen.HomeSearchDrawerScreen
import via.rider.features.home_search_screen.di.HomeSearchStateClasses
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.features.proposal.ui.ProposalDrawerScreen
import via.rider.features.timeslots.state.TimeslotsState
import via.rider.features.timeslots.ui.TimeslotsDrawerScreens
import via.rider.features.trip_details.ui.DraggableTripDetailsDrawerScreen
import via.rider.frontend.entity.ride.RideStatus
import via.rider.infra.logging.ViaLogger
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.idle.DestinationIsReadyForProposalEvent
import via.rider.statemachine.states.idle.SetDestinationState
import via.rider.statemachine.states.idle.SetOriginState
import via.rider.statemachine.states.proposal.ProposalsListState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleProposalsListState
import via.rider.statemachine.states.proposal.preschedule.ProcessingValidatePrescheduleRideResponseState
import via.rider.statemachine.states.proposal.preschedule.RequestingTimeslotsMethodsState
import via.rider.statemachine.states.proposal.preschedule.RequestingValidatePrescheduledRideState
import via.statemachine.State

/**
 * Adapter between the states in the trip state machine and the drawer
 */
class StateMachineDrawerAdapter(
        private val drawerRouter: DrawerRouter,
        private val currentRideStateRepository: RideStateReader,
        private val tripStateMachine: TripStateMachine,
        private val statesToOpenHomeSearchDrawerScreen: HomeSearchStateClasses,
        private val lifecycleScope: CoroutineScope,
) {

    companion object {
        private val LOGGER = ViaLogger.getLogger(javaClass)
    }

    /**
     * Collection lasts as long as lifecycleScope, so a cancelled scope stops all drawer updates.
     */
    init {
        lifecycleScope.launch {
            tripStateMachine.stateFlow
                    .ignoreWhenDuringRide()
                    .collect {
                        invalidateDrawer(it)
                    }
        }
    }

    private fun Flow<State<*>>.ignoreWhenDuringRide() = filter {
        // Ride status is read at each emission, so a state emitted while boarded or accepted is
        // dropped and not replayed later.
        currentRideStateRepository.isAnyStatus(RideStatus.BOARDED, RideStatus.ACCEPTED).not()
    }

    private fun invalidateDrawer(newState: State<*>) {
        if (shouldSkipInvalidate(newState)) return
        // Branch order decides ties: a SetDestinationState reaches the timeslots branch only when
        // no active trip details screen is shown and the home search branch did not match.
        val screen: DrawerScreen? = when {
            newState.isProposalState() -> ProposalDrawerScreen()
            (newState is SetDestinationState || newState is SetOriginState) &&
                    drawerRouter.drawerScreen.value is DraggableTripDetailsDrawerScreen && (drawerRouter.drawerScreen.value as? DraggableTripDetailsDrawerScreen)?.isActive() == true ->
                drawerRouter.drawerScreen.value

            // A state must match an idle class and no class in stateClasses; a state listed in
            // both falls through to later branches.
            statesToOpenHomeSearchDrawerScreen.idleStateClasses.any { it.isInstance(newState) } &&
                    statesToOpenHomeSearchDrawerScreen.stateClasses.none { it.isInstance(newState) } -> {
                // Returning here skips logging and showing, so an open home search screen is not
                // recreated.
                if (drawerRouter.drawerScreen.value is HomeSearchDrawerScreen) return
                HomeSearchDrawerScreen()
            }
            // A null screen leaves the current drawer as it is.
            newState is TimeslotsState -> null
            newState is SetDestinationState || newState is RequestingTimeslotsMethodsState ->
                TimeslotsDrawerScreens
            else -> DrawerScreen.Hidden()
        }
        LOGGER.debug("invalidate drawer. state: ${newState.javaClass.simpleName}, drawer: ${screen?.javaClass?.simpleName}")
        if (screen != null) drawerRouter.showDrawerScreen(screen)
    }

    private fun State<*>.isProposalState() =
            listOf(
                    PrescheduleProposalsListState::class,
                    ProposalsListState::class,
            ).any { it.isInstance(this) }

    /**
     * While the last event is DestinationIsReadyForProposalEvent, every state is ignored, not only
     * the two validation states.
     */
    private fun shouldSkipInvalidate(newState: State<*>) =
            newState is RequestingValidatePrescheduledRideState
                    || newState is ProcessingValidatePrescheduleRideResponseState
                    || tripStateMachine.eventFlow.value is DestinationIsReadyForProposalEvent
}
