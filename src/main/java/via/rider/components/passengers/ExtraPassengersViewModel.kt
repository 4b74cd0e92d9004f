/*
 * Backs the passenger picker: it picks the picker mode from feature toggles, loads passenger
 * types, records count-change analytics and applies the rider's selection. loadPlusOneTypes
 * collects the credentials, city and client info, then asks PlusOneTypeManager for the types. On
 * success the types are stored as the manager's current selection, a state machine event is sent
 * and an impression is logged. On failure the error goes to one of two channels, chosen by the
 * caller's PassengersSource. applyPassengerSelection either posts an event-bus event (accepted
 * ride with a count) or writes to the manager and raises flags on the repository held in the
 * companion object.
 */
package via.rider.components.passengers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import via.rider.ViaRiderApplication
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.analytics.enums.EventType
import via.rider.analytics.logs.trip.PassengerTypeNumberEvent
import via.rider.eventbus.event.PlusOneCountEvent
import via.rider.eventbus.event.PlusOneDetailEvent
import via.rider.features.city.CityManagerProvider
import via.rider.features.extra_passengers.analytics.PassengerCountChangedEvent
import via.rider.features.extra_passengers.analytics.PassengerCountChangedSource
import via.rider.features.extra_passengers.di.module.ExtraPassengersModule
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.extra_passengers.state.MultiplePassengersState
import via.rider.features.extra_passengers.state.PassengersState
import via.rider.features.extra_passengers.state.PlusOneTypesState
import via.rider.features.extra_passengers.state.SinglePassengerState
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.entity.location.CityInfo
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.entity.rider.PlusOneTypesWrapper
import via.rider.frontend.response.GetPassengersTypesResponse
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener
import via.rider.infra.interfaces.ActionCallback
import via.rider.infra.logging.ViaLogger
import via.rider.managers.PlusOneTypeManager
import via.rider.repository.CredentialsRepository
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.proposal.preschedule.PrescheduleExtraPassengersResponseEvent
import via.rider.util.ClientInfoProvider
import via.rider.util.PlusOneTypeFormatter
import via.statemachine.Event

public class ExtraPassengersViewModel(
    application: Application,
    private val currentRideStateRepository: RideStateReader,
    private val proposalFlowHelperRepository: ExtraPassengersRepository,
) : AndroidViewModel(application) {
    /**
     * Companion values are shared by every instance of this view model. extraPassengersRepository
     * is built once from the application context, so its loadingState and submittingState are
     * shared by all screens that use this class.
     */
    companion object {
        private val logger = ViaLogger.getLogger(ExtraPassengersViewModel::class.java)
        private val riderManager = PlusOneTypeManager.getInstance()
        private val featureToggleRepository = RepositoriesContainer.getInstance().featureToggleRepository
        private val extraPassengersRepository = ExtraPassengersModule.createRepository(ViaRiderApplication.getInstance().applicationContext)
    }

    /**
     * Picks the channel that emitError sends a failure to: IdleState goes to idleStateErrors,
     * BookingFlow goes to plusOneTypeErrors.
     */
    public enum class PassengersSource {
        IdleState, BookingFlow
    }

    private val analyticsTracker = AnalyticsTracker.fromContext(application)
    private val progressState = MutableStateFlow(false)
    private val proposalListState = MutableStateFlow(false)
    /**
     * Both channels use the default rendezvous capacity, so a send waits until a collector
     * receives it. With receiveAsFlow, each error reaches only one collector.
     */
    private val plusOneTypeErrorChannel = Channel<Throwable>()
    private val idleStateErrorChannel = Channel<Throwable>()

    /**
     * Evaluated on every read, so each access builds a new ClientInfoProvider and a fresh
     * ClientInfo.
     */
    private val clientInfo: ClientInfo?
        get() {
            return ClientInfoProvider(ViaRiderApplication.getInstance()).createClientInfo()
        }

    /**
     * Null when no credentials are stored; loadPlusOneTypes then takes its missing-info branch.
     */
    private val whoAmI: WhoAmI?
        get() {
            val credentialsRepository = CredentialsRepository(ViaRiderApplication.getInstance())
            val credentials = credentialsRepository.credentials
            if (credentials.isPresent) {
                return credentials.get()
            }
            return null
        }

    private val riderId: Long
        get() {
            return RepositoriesContainer.getInstance().credentialsRepository.riderId
        }

    /**
     * Plus-one types win over the count toggle. With plus-one types off, a max allowed count of 3
     * gives MultiplePassengersState and a max of 1 gives SinglePassengerState.
     */
    public val passengersState: PassengersState
        get() {
            return if (isPlusOneTypesEnabled) {
                PlusOneTypesState
            } else if (isRideMultipleFeatureToggleOn) {
                MultiplePassengersState
            } else {
                SinglePassengerState
            }
        }
    public val plusOneTypeErrors: Flow<Throwable>
        get() {
            return plusOneTypeErrorChannel.receiveAsFlow()
        }
    public val idleStateErrors: Flow<Throwable>
        get() {
            return idleStateErrorChannel.receiveAsFlow()
        }
    public val loadingState: MutableStateFlow<Boolean>
        get() {
            return extraPassengersRepository.loadingState
        }

    public val maxPassengersCount: Int
        get() {
            return featureToggleRepository.maxAllowedPassengersCount
        }

    /**
     * Falls back to 1 when the manager holds no count. notifyPassengerCountChanged uses 0 for the
     * same case.
     */
    public val passengerCount: Int
        get() {
            return riderManager.passengerCount.value ?: 1
        }

    private val isRideMultipleFeatureToggleOn: Boolean
        get() {
            return featureToggleRepository.maxAllowedPassengersCount > 1
        }

    private val isPlusOneTypesEnabled: Boolean
        get() {
            return featureToggleRepository.isPlusOneTypesEnabled()
        }

    public val isPlusOneTypeState: Boolean
        get() {
            return passengersState is PlusOneTypesState
        }

    /**
     * The proposal list flag is checked first; otherwise a pending proposal means SEARCH, and
     * anything else means HOME.
     */
    public val changeSource: PassengerCountChangedSource
        get() {
            return if (proposalListState.value) {
                PassengerCountChangedSource.PROPOSAL
            } else {
                if (proposalFlowHelperRepository.isProposalPending) {
                    PassengerCountChangedSource.SEARCH
                } else {
                    PassengerCountChangedSource.HOME
                }
            }
        }

    /**
     * Runs at the end of the local branch of applyPassengerSelection, so the proposal list flag
     * does not carry over to the next change.
     */
    public fun resetFlags() {
        proposalListState.value = false
        progressState.value = false
    }

    public fun getProposalListState(): StateFlow<Boolean> {
        return proposalListState
    }

    public fun loadPlusOneTypes(
        source: PassengersSource,
        progressCallback: ActionCallback<Boolean>,
        responseListener: ResponseListener<GetPassengersTypesResponse>,
        errorListener: ErrorListener,
    ) {
        val whoAmI = this.whoAmI
        val cityInfo: CityInfo? = CityManagerProvider.get().getCityInfo()
        val cityId = cityInfo?.cityId
        val clientInfo = this.clientInfo

        // The request is sent only when all three values are present; otherwise the caller's error
        // listener and the error channel are both told.
        if (whoAmI != null && cityId != null && clientInfo != null) {
            // handlePassengerTypesLoaded runs before the caller's listener, so the manager's
            // current selection is already updated when the caller gets the response.
            val wrappedResponseListener: (GetPassengersTypesResponse) -> Unit = {
                handlePassengerTypesLoaded(it)
                responseListener.onResponse(it)
            }
            PlusOneTypeManager.getInstance().requestPassengerTypes(
                { response -> wrappedResponseListener(response) },
                { error ->
                    errorListener.onErrorResponse(error)
                    // Failures go both to the caller's listener and to the channel chosen by
                    // source.
                    emitError(source, error)
                },
                progressCallback,
                whoAmI,
                cityId,
                clientInfo
            )
        } else {
            logger.warning("Missing info for calling the loadPlusOneTypes API")
            // The listener gets null because no underlying error exists; only the channel gets an
            // Exception.
            errorListener.onErrorResponse(null)
            emitError(source, Exception("Missing info for calling the loadPlusOneTypes API"))
        }
    }

    public fun incrementPassengers(currentPassengers: Int) {
        // Only logs analytics and stores no count. For example, 2 logs a change from "2" to "3".
        trackPassengerCountChange(currentPassengers.toString(), (currentPassengers + 1).toString())
    }

    public fun decrementPassengers(currentPassengers: Int) {
        trackPassengerCountChange(currentPassengers.toString(), (currentPassengers - 1).toString())
    }

    public fun setProposalListState(isProposalListState: Boolean) {
        proposalListState.value = isProposalListState
    }

    private fun trackPassengerCountChange(fromPassengers: String, toPassengers: String) {
        PassengerCountChangedEvent(changeSource, fromPassengers, toPassengers).track()
    }

    private fun trackPlusOneTypeImpression() {
        // Uses the cached (last applied) passengers when present, and falls back to the current
        // selection when the cached list is null.
        val selectedTypes = if (riderManager.cachedTypes?.plusOneTypesPassengers == null) {
            riderManager.currentSelection?.plusOneTypesPassengers
        } else {
            riderManager.cachedTypes?.plusOneTypesPassengers
        }
        val formattedString = PlusOneTypeFormatter.formatPlusOneTypeForTicketingMparticle(selectedTypes)

        analyticsTracker.trackAnalyticsLog(PassengerTypeNumberEvent(
            null,
            AccessFromScreenEnum.Booking,
            riderId,
            EventType.impression,
            formattedString
        ))
    }

    /**
     * Sends from a coroutine because a rendezvous send suspends. With no collector, the coroutine
     * waits until viewModelScope is cancelled.
     */
    private fun emitError(source: PassengersSource, throwable: Throwable) {
        val channel = when (source) {
            PassengersSource.IdleState -> idleStateErrorChannel
            PassengersSource.BookingFlow -> plusOneTypeErrorChannel
        }

        viewModelScope.launch {
            channel.send(throwable)
        }
    }

    private fun handlePassengerTypesLoaded(response: GetPassengersTypesResponse) {
        // The response lists go through PlusOneTypeManager.copyTypes before being stored as the
        // current selection. The trip state machine is then notified, and an impression is logged
        // from the updated data.
        riderManager.setCurrentSelection(
            PlusOneTypesWrapper(
                PlusOneTypeManager.copyTypes(response.plusOneTypePassengers),
                PlusOneTypeManager.copyTypes(response.plusOneTypeItems)
            )
        )
        val stateMachine = TripStateMachine.getInstance()
        stateMachine.dispatch(Event.Builder<Any>(PrescheduleExtraPassengersResponseEvent::class.java))
        trackPlusOneTypeImpression()
    }

    public fun applyPassengerSelection(
        passengerCount: Int? = null,
        onClick: (() -> Unit)? = null,
        isPlusOneType: Boolean,
    ) {
        // During an accepted ride the change is only announced, not applied locally
        if (currentRideStateRepository.isAnyStatus(RideStatus.ACCEPTED) && passengerCount != null) {
            notifyPassengerCountChanged(passengerCount)
            onClick?.invoke()
        } else {
            // Reached when no ride is accepted, or when the count is null even during an accepted
            // ride.
            if (isPlusOneType) {
                updatePlusOneTypes()
            } else {
                updatePassengerCount(passengerCount)
            }
            // Set on every local apply, even when nothing changed, whereas loadingState is raised
            // only on a real change.
            extraPassengersRepository.submittingState.value = true
            onClick?.invoke()
            resetFlags()
        }
    }

    private fun updatePlusOneTypes() {
        val cachedTypes = riderManager.cachedTypes
        val currentSelection = riderManager.currentSelection
        // Compares the two wrappers with equals. Only a differing selection is copied into the
        // cache and raises loadingState.
        if (currentSelection != cachedTypes) {
            riderManager.cacheTypes(
                currentSelection?.plusOneTypesPassengers,
                currentSelection?.plusOneTypesItems
            )
            extraPassengersRepository.loadingState.value = true
        }
    }

    private fun updatePassengerCount(passengerCount: Int?) {
        val oldPassengerCount = riderManager.passengerCount.value
        // For example, old 2 and new 3 stores 3 and raises loadingState; new 2 or a null count
        // changes nothing. A missing old count accepts any non-null value.
        if (passengerCount != null && (oldPassengerCount == null || passengerCount != oldPassengerCount)) {
            riderManager.setPassengerCount(passengerCount)
            extraPassengersRepository.loadingState.value = true
        }
    }

    private fun notifyPassengerCountChanged(passengersCount: Int) {
        // A missing count counts as 0 here, so going to 1 from no count posts a
        // PlusOneDetailEvent.
        val oldPassengerCount = riderManager.passengerCount.value ?: 0

        val app = ViaRiderApplication.getInstance()

        if (passengersCount != oldPassengerCount) {
            // An increase posts PlusOneDetailEvent and a decrease posts PlusOneCountEvent. For
            // example, 3 to 2 posts PlusOneCountEvent(3, 2); equal counts post nothing.
            if (oldPassengerCount < passengersCount) {
                app.eventBus.post(
                    PlusOneDetailEvent(
                        oldPassengerCount,
                        passengersCount
                    )
                )
            } else {
                app.eventBus.post(
                    PlusOneCountEvent(
                        oldPassengerCount,
                        passengersCount
                    )
                )
            }
        }
    }
}
