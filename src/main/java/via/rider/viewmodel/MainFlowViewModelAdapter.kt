/*
 * Picks which view model drives the map from the current drawer screen and trip state, and gives
 * only that one map interaction. On construction, a coroutine on the main dispatcher combines both
 * flows. Each update resolves a view model, records it, disables interaction on every recorded
 * item, enables it on the chosen one and publishes the choice on drawerItemFlow.
 */
package via.rider.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import via.rider.activities.multileg.TripDetailsViewModel
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.poi.viewmodel.PoiViewModel
import via.rider.features.proposal.ui.ProposalDrawerScreen
import via.rider.features.trip_details.ui.TripDetailsDrawerScreen
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.poi.DestinationPoiMarkerSelectedState
import via.rider.statemachine.states.idle.poi.OriginPoiMarkerSelectedState
import via.statemachine.State

class MainFlowViewModelAdapter(
    val drawerRouter: DrawerRouter,
    private val stateMachine: TripStateMachine,
    private val proposalViewModel: ProposalViewModel,
    private val tripDetailsViewModel: TripDetailsViewModel,
    private val idleViewModel: IdleViewModel,
    private val poiViewModel: PoiViewModel
    ) {
        private val drawerItems = mutableListOf<MapViewModelContract>()
        private val drawerItemState = MutableStateFlow<MapViewModelContract?>(null)
        val drawerItemFlow: StateFlow<MapViewModelContract?> = drawerItemState

        private fun deselectItems() {
            drawerItems.forEach { it.setMapInteractionEnabled(false) }
        }

        /**
         * The drawer screen type is checked first, so a ProposalDrawerScreen yields
         * proposalViewModel whatever the state. The state decides only when neither screen type
         * matches, and an unmatched or null state yields null.
         */
        fun resolveDrawerItem(drawerScreen: DrawerScreen, state: State<*>?): MapViewModelContract? {
            return when {
                drawerScreen is ProposalDrawerScreen -> proposalViewModel
                drawerScreen is TripDetailsDrawerScreen -> tripDetailsViewModel
                state is OriginPoiMarkerSelectedState || state is DestinationPoiMarkerSelectedState -> poiViewModel
                state is IdleState -> idleViewModel
                else -> null
            }
        }

        init {
            CoroutineScope(Dispatchers.Main).launch {
                combine(drawerRouter.drawerScreen, stateMachine.currentStateFlow, ::Pair)
                    .collect { (drawerScreen, state) ->
                        val item = resolveDrawerItem(drawerScreen, state)

                        // Each resolved view model is recorded once, so later updates can switch
                        // its interaction off again.
                        if (!drawerItems.contains(item) && item != null) {
                            drawerItems.add(item)
                        }
                        // Disabling every recorded item before enabling the new one leaves at most
                        // one item interactive. When item is null, all stay disabled and null is
                        // emitted.
                        deselectItems()

                        item?.setMapInteractionEnabled(true)
                        drawerItemState.emit(item)
                    }
            }
        }
}
