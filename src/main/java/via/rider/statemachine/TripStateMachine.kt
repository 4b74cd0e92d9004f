package via.rider.statemachine

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import via.rider.ViaRiderApplication
import via.rider.analytics.AnalyticsTracker
import via.rider.databinding.DataBindingComponentImpl
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.analytics.StateMachineErrorAnalyticsConfig
import via.rider.statemachine.eventhandlers.IdleEventHandler
import via.rider.statemachine.eventhandlers.InvalidPrescheduleTimeStateEventHandler
import via.rider.statemachine.eventhandlers.PrescheduleStateEventHandler
import via.rider.statemachine.eventhandlers.ProposalStateEventHandler
import via.rider.statemachine.eventhandlers.SessionStateEventHandler
import via.rider.statemachine.events.legacy.LegacyResetDropoffEvent
import via.rider.statemachine.events.legacy.LegacyResetPickupEvent
import via.rider.statemachine.payload.CorePayload
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.serialization.StateSerializer
import via.rider.statemachine.states.loading.MapLoadingState
import via.rider.util.StateLogger
import via.smvvm.ViewModelStateMachine
import via.statemachine.Event
import via.statemachine.State
import via.statemachine.analytics.AutoEventAnalyticsHandler
import via.statemachine.analytics.AutoStateAnalyticsHandler
import via.statemachine.analytics.DefaultAnalyticsLevel
import via.statemachine.logging.LoggingMiddleware

/**
 * TripStateMachine is responsible for managing the state of a trip.
 * It extends ViewModelStateMachine and handles trip states and events.
 *
 * This class follows the Singleton pattern with lazy initialization.
 */
class TripStateMachine private constructor() : ViewModelStateMachine<Any>(
    MapLoadingState::class.java,
    IdleStatePayload(CorePayload()),
    LoggingMiddleware(StateLogger(), ViaRiderApplication::class.java.`package`?.name ?: "")
) {
    /**
     * Runs before the property initializers declared below it, so setUpHandlers cannot rely on
     * settingsManager or the flows yet.
     */
    init {
        setUpHandlers()

        // Subscribe to events dispatched through [dispatch].
        this@TripStateMachine.subscribeToEventDispatched { event ->
            event?.let { _eventFlow.value = event }
        }
    }

    private fun setUpHandlers() {
        // Handlers are registered in this list order.
        addEventHandlers(
            listOf(
                IdleEventHandler(this),
                ProposalStateEventHandler(this),
                PrescheduleStateEventHandler(this),
                InvalidPrescheduleTimeStateEventHandler(this),
                SessionStateEventHandler(this)
            )
        )

        val context = ViaRiderApplication.getInstance()
        val tracker = AnalyticsTracker.fromContext(context)
        setAnalyticsTracker(
            tracker,
            AutoStateAnalyticsHandler(),
            AutoEventAnalyticsHandler()
        )
        enableDefaultAnalytics(
            DefaultAnalyticsLevel.ERRORS,
            StateMachineErrorAnalyticsConfig(ViaRiderApplication::class.java.`package`?.name ?: "")
        )
        setStateSerializer(StateSerializer())
        // Installs the data binding component process-wide, not only for this machine.
        DataBindingUtil.setDefaultComponent(DataBindingComponentImpl())
    }

    private val settingsManager = RepositoriesContainer.getInstance().settingsManager

    private val _eventFlow = MutableStateFlow<Event<*>?>(null)
    /**
     * Starts with no event paired with the state current at construction.
     */
    private val _transitionFlow = MutableStateFlow<Pair<Event<*>?, State<Any>>>(null to this.state)

    val eventFlow: StateFlow<Event<*>?>
        get() = _eventFlow
    val transitionFlow: StateFlow<Pair<Event<*>?, State<Any>>>
        get() = _transitionFlow

    /**
     * Has no replay, so collectors receive only states emitted after they subscribe.
     */
    private val _stateFlow = MutableSharedFlow<State<Any>>()
    private val _currentStateFlow = MutableStateFlow(state)
    private val stateLiveData = MutableLiveData(state)

    /**
     * This scope is never cancelled here and lives as long as the singleton.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    val currentStateFlow: StateFlow<State<*>> get() = _currentStateFlow
    val LiveData: LiveData<State<Any>> get() = stateLiveData
    val stateFlow: SharedFlow<State<*>> get() = _stateFlow


    companion object {
        /**
         * Built on first access to instance, and only once under lazy's default synchronized mode.
         */
        private val instanceHolder = lazy {
            TripStateMachine()
        }

        val instance: TripStateMachine
            /**
             * Java callers reach this as getLegacyInstance().
             */
            @JvmStatic
            @JvmName("getLegacyInstance")
            get() = instanceHolder.value

        @JvmStatic
        fun getInstance(): TripStateMachine = instance

        /**
         * Builds the singleton, so it is ready before the first screen uses it.
         */
        @JvmStatic
        fun initialize() {
            instanceHolder.value
        }
    }

    /**
     * Passes true, which only affects the dropoff reset; the pickup reset ignores it.
     */
    fun resetToDefault() = dispatchLegacyReset(true)

    /**
     * Dispatches the legacy reset event for the dropoff while the dropoff is being edited,
     * otherwise the legacy reset event for the pickup.
     */
    fun dispatchLegacyReset(shouldResetToEditDestination: Boolean = false) {
        if (settingsManager.isEditingDropoff) {
            dispatch(LegacyResetDropoffEvent::class.java, shouldResetToEditDestination)
        } else {
            dispatch(LegacyResetPickupEvent::class.java)
        }
    }

    /** Publishes the new state to the state flows and live data and records the transition. */
    fun updateState(newState: State<Any>) {
        // The state flow emission runs asynchronously, so its observers may see the new state
        // after this method returns.
        _currentStateFlow.value = newState
        stateLiveData.postValue(newState)
        scope.launch {
            _stateFlow.emit(newState)
        }
        // Set synchronously and may therefore update before the state flow; it pairs the state
        // with the last dispatched event, which may belong to an earlier transition.
        _transitionFlow.value = _eventFlow.value to newState
    }
}
