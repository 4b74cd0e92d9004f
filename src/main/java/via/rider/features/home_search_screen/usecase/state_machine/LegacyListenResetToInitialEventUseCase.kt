package via.rider.features.home_search_screen.usecase.state_machine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.states.loading.MapLoadingState

/**
 * Each return of the trip state machine to its initial state (the map loading), after which the
 * home search starts over.
 */
class LegacyListenResetToInitialEventUseCase(
    private val stateMachine: TripStateMachine,
) {

    /**
     * Emits once per return: staying in the initial state emits nothing more.
     */
    fun events(): Flow<Unit> =
        stateMachine.currentStateFlow
            .map { it is MapLoadingState }
            .distinctUntilChanged()
            .filter { it }
            .map { }
}
