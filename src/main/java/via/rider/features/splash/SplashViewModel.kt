package via.rider.features.splash

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import via.rider.features.common.viewmodel.RequestState
import via.rider.features.splash.usecase.LoadSplashUseCase
import via.rider.infra.logging.ViaLogger

/**
 * ViewModel that performs the bootstrap flow (initialization, auth check, heartbeat) and exposes
 * the resulting [SplashState] for the activity/fragment to consume
 *
 * @property loadSplashUseCase Use case that executes the bootstrap flow (initialization, auth, heartbeat)
 * @property logger Logger used to trace state changes
 * @property stateFlow Mutable flow backing [state]
 * @property state Hot flow exposed to the route/activity responsible for rendering splash UI
 */
@StabilityInferred(parameters = 0)
public class SplashViewModel(
    private val loadSplashUseCase: LoadSplashUseCase,
) : ViewModel() {
    private val logger: ViaLogger = ViaLogger.getLogger(SplashViewModel::class.java)
    /**
     * Starts in the loading state, so a collector that subscribes before load runs sees loading
     * first.
     */
    private val stateFlow: MutableStateFlow<RequestState<SplashState>> =
        MutableStateFlow(value = RequestState.LoadingState())
    /**
     * Read-only view of the backing flow; only this ViewModel pushes values into it.
     */
    public val state: StateFlow<RequestState<SplashState>> = stateFlow

    init {
        // Registered in init so the initial loading value and every later state are logged.
        registerStateLogging()
    }

    /**
     * Collector that forwards produced states into the local mutable flow
     */
    private inner class LoadStateCollector : FlowCollector<RequestState<SplashState>> {
        override suspend fun emit(value: RequestState<SplashState>) = emitState(value)

        /**
         * Pushes the emitted state to the ViewModel-owned flow
         *
         * @param value State emitted by the splash flow use case
         */
        private suspend fun emitState(value: RequestState<SplashState>) =
            stateFlow.emit(value = value)
    }

    /**
     * Observes [state] to add debug logging for every emission
     */
    private fun registerStateLogging() {
        viewModelScope.launch {
            state.collect(StateLoggingCollector())
        }
    }

    /**
     * Collector that logs both request state and splash state emissions
     */
    private inner class StateLoggingCollector : FlowCollector<RequestState<SplashState>> {
        override suspend fun emit(value: RequestState<SplashState>) = emitState(value)

        /**
         * Logs the emitted request state, delegating verbose splash state logging when present
         *
         * @param value State emitted by the splash flow use case
         */
        private fun emitState(value: RequestState<SplashState>) {
            logger.debug("RequestState Emitted: $value")
            // Only loaded states carry splash data; the exit point is logged on its own for exit
            // states.
            if (value is RequestState.LoadedState) {
                val state = value.data
                logger.debug("Emitted: $state")
                if (state is SplashState.ExitToScreen) {
                    logger.debug("Exit Point: ${state.exitPoint}")
                }
            }
        }
    }

    /**
     * Executes the bootstrap flow
     *
     * @return Job that is launched to collect flow results
     */
    public fun load(): Job =
        viewModelScope.launch {
            // The use case receives viewModelScope, so any work it starts there ends when the
            // ViewModel is cleared.
            loadSplashUseCase
                .execute(coroutineScope = viewModelScope)
                .collect(LoadStateCollector())
        }

    override fun onCleared() {
        super.onCleared()
        // Cancels the logging collector and any running load together.
        viewModelScope.cancel()
    }
}
