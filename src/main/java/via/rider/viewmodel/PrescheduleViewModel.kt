/*
 * Drives the prescheduled-ride booking screen from a state machine. onStateChanged answers each
 * PrescheduleState by sending the matching network request (city, timeslot methods, timeslots or
 * ride validation), and each reply goes back to the machine as an event, which moves it on. The
 * validation reply is rebuilt as a ProposalResponse and passed to handleResponse, and the chosen
 * container returns through deliverContainer. Booking results arrive in onBookingSuccess, which
 * picks between a confirmation drawer, a confirmation dialog and the next rides screen. Screen
 * state is exposed as flows: API errors, loading, button enablement and proposal sections, plus
 * one-shot streams for resetting the pickup, a heartbeat and the timeslots drawer.
 */
package via.rider.viewmodel

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Currency
import java.util.Locale
import ridewithvia.RMVOnDemand.R
import via.rider.LocationTypeCache
import via.rider.ViaRiderApplication
import via.rider.activities.nextrides.MyNextJourneysActivity
import via.rider.analytics.logs.trip.SchedulerOpenAnalyticsLog
import via.rider.components.timepicker.timeslots.RideSchedule
import via.rider.components.tracking.FlowTracker
import via.rider.dialog.PrescheduleConfirmationDialog
import via.rider.dialog.PrescheduleConfirmationParams
import via.rider.eventbus.event.GeneralErrorEvent
import via.rider.features.accept_proposals.models.AcceptProposalModel
import via.rider.features.accept_proposals.viewmodel.PrescheduleBookingSuccessModel
import via.rider.features.analytics.RiderAnalytics
import via.rider.features.analytics.RiderAnalyticsComponent
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.di.DrawerModule
import via.rider.features.extra_passengers.di.module.ExtraPassengersModule
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.flexity_reader.usecase.GetProposalOptionUseCase
import via.rider.features.preschedule_confirmation.ui.PrescheduleConfirmationDrawerScreen
import via.rider.features.proposal.di.ProposalComponent
import via.rider.features.proposal.mapper.ProposalMapper
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.proposal.model.ProposalSections
import via.rider.features.proposal.model.SectionProposalMap
import via.rider.features.proposal.ui.ProposalDrawerScreen
import via.rider.features.timeslots.ui.TimeslotsDrawerScreens
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.features.service_area.usecase.GetPolygonByLocation
import via.rider.features.service_area.usecase.ServiceAreaPredicate
import via.rider.frontend.entity.google.Geometry
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.ride.PrescheduledConfirmationType
import via.rider.frontend.entity.ride.RideProposal
import via.rider.frontend.entity.ride.RideProposalContainer
import via.rider.frontend.entity.ride.TimeDisplayType
import via.rider.frontend.error.AuthError
import via.rider.frontend.response.GetCityResponse
import via.rider.frontend.response.PrescheduledRecurringRideResponse
import via.rider.frontend.response.PrescheduledTimeslotsMethodsResponse
import via.rider.frontend.response.PrescheduledTimeslotsResponse
import via.rider.frontend.response.ProposalResponse
import via.rider.frontend.response.ValidatePrescheduledRideResponse
import via.rider.frontend.response.mapper.getTimeWindowSpannableFromPrescheduleResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.ActivityUtil
import via.rider.infra.utils.KeyboardUtils
import via.rider.infra.utils.ListUtils
import via.rider.managers.FeatureFlags
import via.rider.model.AddressType
import via.rider.model.BookingFlowStepsLoaderMode
import via.rider.model.RequestedPickupDropoffEvent
import via.rider.model.SearchTypeResolver
import via.rider.repository.RideScheduleRepository
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.analytics.events.proposal.DestinationAnalyticsContext
import via.rider.statemachine.analytics.events.proposal.ProposalAnalyticsContext
import via.rider.statemachine.analytics.events.proposal.SetPuDoRequestedPrescheduledRideProposalAnalyticsLog
import via.rider.statemachine.analytics.states.prescheduling.SchedulerOpenAnalyticsSource
import via.rider.statemachine.events.AuthErrorEvent
import via.rider.statemachine.events.GetCityResponseEvent
import via.rider.statemachine.events.proposal.SetTimeSlotsButtonClickEvent
import via.rider.statemachine.events.proposal.ValidatePrescheduledRideRequestSentEvent
import via.rider.statemachine.events.proposal.ValidatePreschedulesRideResponseEvent
import via.rider.statemachine.events.proposal.preschedule.ClickBookReturnEvent
import via.rider.statemachine.events.proposal.preschedule.FlowTrackerNextStepEvent
import via.rider.statemachine.events.proposal.preschedule.PrescheduleProposalZoomTimerFinishedEvent
import via.rider.statemachine.events.proposal.preschedule.PrescheduleTimeslotsMethodsResponseEvent
import via.rider.statemachine.events.proposal.preschedule.PrescheduleTimeslotsResponseEvent
import via.rider.statemachine.events.proposal.preschedule.ValidatePrescheduledRideResponseProcessedEvent
import via.rider.statemachine.payload.PrescheduleStatePayload
import via.rider.statemachine.payload.ProcessingValidatePrescheduleRideResponseStatePayload
import via.rider.statemachine.payload.RequestingTimeslotsMethodsStatePayload
import via.rider.statemachine.payload.RequestingTimeslotsStatePayload
import via.rider.statemachine.payload.TimeslotsStatePayload
import via.rider.statemachine.states.proposal.ProposalState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleProposalsListState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleTimeslotsState
import via.rider.statemachine.states.proposal.preschedule.ProcessingValidatePrescheduleRideResponseState
import via.rider.statemachine.states.proposal.preschedule.RequestingTimeslotsMethodsState
import via.rider.statemachine.states.proposal.preschedule.RequestingTimeslotsState
import via.rider.statemachine.states.proposal.preschedule.RequestingValidatePrescheduledRideState
import via.rider.statemachine.states.proposal.preschedule.StartPrescheduleFlowState
import via.rider.statemachine.states.proposal.preschedule.error.PrescheduleTimeslotsErrorState
import via.rider.statemachine.viewaction.StartActivityAction
import via.rider.util.AddressHistoryUpdater
import via.rider.util.GeoUtils
import via.smvvm.StateEventMapper
import via.smvvm.UiAction
import via.statemachine.Event
import via.statemachine.State
import via.statemachine.analytics.AnalyticsContext
import via.statemachine.interfaces.SpecificStateChangeListener
import via.statemachine.utils.ObjectUtils

/**
 * The handler's error and loading flows are exposed again below; the handler also gets a loading
 * signal before each validation request and every non-null validation error through reportError.
 */
class PrescheduleViewModel(
    application: Application,
    private val proposalOptionUseCase: GetProposalOptionUseCase,
    private val proposalFlowsHandler: ProposalFlowsHandler,
) : ViaRiderStateMachineViewModel<PrescheduleState<*>>(application), ProposalResponseHandler,
    StateEventMapper {
    private var selectedProposalModel: SectionProposalMap? = null
    /**
     * Public so the screen can reach it; it is cleared whenever a booking leaves the flow: next
     * rides screen, drawer close, dialog confirm other than book-return, or no ride schedule.
     */
    val extraPassengersRepository: ExtraPassengersRepository =
        ExtraPassengersModule.createRepository(application)
    /**
     * Supplies the pickup and dropoff search, selection and edit counts that go into the proposal
     * analytics log.
     */
    private val analyticsTracker: RiderAnalytics =
        RiderAnalyticsComponent.fetchComponent().getRiderAnalytics()
    /**
     * Turns each RideProposal of a validation reply into a RideProposalContainer in
     * processValidateResponse.
     */
    private val proposalMapper: ProposalMapper =
        ProposalComponent.getInstance(application).getProposalMapper()

    /**
     * Both flows come straight from proposalFlowsHandler, so errors from handleValidateError and
     * the loading signal sent before a validation request reach observers of this view model.
     */
    val errorFlow: StateFlow<InterceptedError<out Throwable>?> = proposalFlowsHandler.errors
    val proposalSignalFlow: SharedFlow<Unit> = proposalFlowsHandler.loadingFlow

    /**
     * Holds the last error from the city, timeslot-methods or timeslots requests; it is only ever
     * set to the error here, never reset, so as a StateFlow it replays to new collectors and an
     * equal error set twice does not emit again.
     */
    private val apiErrorFlow = MutableStateFlow<APIError?>(null)
    /**
     * Set true by showLoading and false by hideLoading, which runs when a booking fails.
     */
    private val loadingFlow = MutableStateFlow(false)
    /**
     * Starts false and is only ever set to true, in onBookingSuccess.
     */
    private val buttonEnabledFlow = MutableStateFlow(false)

    /**
     * Tells which drawer screen is showing when the zoom timer fires, and opens or dismisses the
     * confirmation drawer.
     */
    private val drawerRouter: DrawerRouter = DrawerModule.provideRouter(application)
    /**
     * Asked in onBookingSuccess whether a ride schedule exists, which picks the path after a
     * booking.
     */
    private val rideScheduleRepository = RideScheduleRepository.instance
    /**
     * Given the dropoff point, its result becomes the out-of-service-area flag of the proposal
     * analytics.
     */
    private val polygonCheckUseCase: ServiceAreaPredicate =
        ServiceAreaPredicate(PolygonsUpdateDelegateModule.providePolygonsListDelegate())
    /**
     * Finds the polygon holding the pickup and the dropoff, whose ids go into the analytics
     * destination context.
     */
    private val servicePolygonUseCase: GetPolygonByLocation =
        GetPolygonByLocation(PolygonsUpdateDelegateModule.providePolygonsListDelegate())
    /**
     * Supplies the extra parameters attached to the proposal analytics log.
     */
    private val analyticsContext = AnalyticsContext.getInstance()

    val apiError: StateFlow<APIError?>
        get() = apiErrorFlow

    val loading: StateFlow<Boolean>
        get() = loadingFlow

    val buttonEnabled: StateFlow<Boolean>
        get() = buttonEnabledFlow

    fun setSelectedProposalModel(u: SectionProposalMap?) {
        selectedProposalModel = u
    }

    /**
     * Starts as an empty ProposalSections and changes only through updateProposalSections.
     */
    private val proposalSectionsFlow = MutableStateFlow(ProposalSections())

    /**
     * These one-shot streams keep no replay and one extra buffer slot, so tryEmit never suspends:
     * a value sent with no collector is dropped, and one sent while a collector is busy waits in
     * the slot while a second is dropped.
     */
    private val resetPickupEvents = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    private val heartbeatEvents = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    private val timeslotsDrawerEvents = MutableSharedFlow<DrawerScreen?>(extraBufferCapacity = 1)

    /**
     * True once a prescheduled booking is finished and the screen is left loading: the pickup is
     * then reset for the next ride.
     */
    fun getResetPickupFlow(): Flow<Boolean> = resetPickupEvents

    /**
     * True once a ride was booked, so the ride is asked for at once.
     */
    fun getHeartbeatFlow(): Flow<Boolean> = heartbeatEvents

    /**
     * The timeslot picker, each time a scheduled ride's timeslots are to be chosen.
     */
    fun getTimeslotsDrawerEvents(): Flow<DrawerScreen?> = timeslotsDrawerEvents

    /**
     * Booking the selected proposal failed (the screen has shown why): the booking flow stops
     * loading, and an auth error goes to the state machine.
     */
    fun onAcceptPrescheduleProposalError(exception: Exception) {
        // Loading stops for every error, before the auth check.
        hideLoading()
        if (exception is AuthError) {
            // Only auth errors reach the state machine; any other exception just stops the
            // loading.
            sendEventWithPayload(AuthErrorEvent::class.java, exception)
        }
    }

    /**
     * The sections of the prescheduled ride's proposals, as the proposals screen last listed them.
     */
    val proposalSections: StateFlow<ProposalSections>
        get() = proposalSectionsFlow

    /**
     * Replaces the whole value; the StateFlow skips the emission when the new sections equal the
     * old ones.
     */
    fun updateProposalSections(sections: ProposalSections) {
        proposalSectionsFlow.value = sections
    }

    /**
     * Tells the base class which state type this view model handles.
     */
    override fun getType(): Class<PrescheduleState<*>> {
        return PrescheduleState::class.java
    }

    /**
     * Only the timeslots error state is shown as an alert dialog.
     */
    override fun getAlertDialogStates(): List<Class<*>> {
        return listOf<Class<*>>(PrescheduleTimeslotsErrorState::class.java)
    }

    /**
     * No positive event, negative event or negative payload is given for any state, so these three
     * return null.
     */
    override fun getPositiveEventClass(fromState: State<*>): Class<out Event<*>>? {
        return null
    }

    override fun getNegativeEventClass(fromState: State<*>?): Class<out Event<*>>? {
        return null
    }

    override fun getNegativePayload(fromState: State<*>, fromEvent: Class<out Event<*>>): Any? {
        return null
    }

    override fun getActivityResultCodes(): List<Int> {
        return listOf(20)
    }

    /**
     * The base class handles the result first, then false is returned whatever it did.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        super.onActivityResult(requestCode, resultCode, data)
        return false
    }

    /**
     * The zoom-timer step runs first, then at most one of the branches below sends the request or
     * event the new state calls for.
     */
    override fun onStateChanged(
        newState: State<*>,
        previousState: State<*>?,
        stateChangeType: SpecificStateChangeListener.StateChangeType,
    ) {
        super.onStateChanged(newState, previousState, stateChangeType)
        // Only the zoom-timer check skips exits; the branches below run for every change type,
        // including STATE_EXITED.
        if (SpecificStateChangeListener.StateChangeType.STATE_EXITED != stateChangeType) {
            val payload = newState.getStatePayload()
            if (payload is PrescheduleStatePayload) {
                // The timer starts only when the payload asks for it and the state is exactly
                // PrescheduleProposalsListState, not a subclass.
                if (payload.isStartZoomChangeTimer && ObjectUtils.isExactInstanceOfAny(
                        newState,
                        PrescheduleProposalsListState::class.java
                    )
                ) {
                    // onZoomTimerFinished runs on the main thread after 2 * 1000L (2000) and reads
                    // the drawer and state again then, as both can change in between.
                    ActivityUtil.scheduleOnMainThread({ onZoomTimerFinished() }, 2 * 1000L)
                }
            }
        }
        // The branches are exclusive: the first that matches runs and the rest are skipped.
        if (newState is StartPrescheduleFlowState) {
            // Start with a fresh ride schedule unless coming from another preschedule state
            if (previousState !is PrescheduleState<*>) {
                getRepositoriesContainer().rideScheduleRepository.clear()
            }
            // The tracker is advanced at once, so the start state sends no request of its own.
            sendEvent(FlowTrackerNextStepEvent::class.java)
        } else if (newState is RequestingTimeslotsMethodsState) {
            val payload: RequestingTimeslotsMethodsStatePayload =
                newState.getStatePayload() as RequestingTimeslotsMethodsStatePayload
            // The phase stored in the payload picks the request; any other phase sends nothing.
            when (payload.getRequestPhase()) {
                // The city reply becomes a GetCityResponseEvent; a failure only sets apiErrorFlow,
                // and no event reaches the machine.
                RequestingTimeslotsMethodsStatePayload.RequestPhase.SEND_GET_CITY -> fetchCity(
                    payload.originLatLng,
                    { response: Any? ->
                        onCityResponseEvent(response)
                    },
                    { e: APIError -> onCityResponseError(e) },
                    false
                )

                // The methods reply comes back as PrescheduleTimeslotsMethodsResponseEvent, a
                // failure only as apiErrorFlow.
                RequestingTimeslotsMethodsStatePayload.RequestPhase.SEND_TIMESLOTS_METHODS -> requestTimeslotsMethods(
                    newState
                )

                else -> {}
            }
        } else if (newState is RequestingTimeslotsState) {
            val payload: RequestingTimeslotsStatePayload =
                newState.getStatePayload() as RequestingTimeslotsStatePayload

            // The city is fetched in the SEND_GET_CITY phase and the timeslots in SEND_TIMESLOTS;
            // any other phase does nothing.
            if (payload.getRequestPhase() == RequestingTimeslotsStatePayload.RequestPhase.SEND_GET_CITY) {
                fetchCity(
                    payload.originLatLng,
                    { response: GetCityResponse ->
                        onCityResponseSuccess(
                            response
                        )
                    },
                    { e: APIError -> onCityErrorState(e) },
                    false
                )
            } else if (payload.getRequestPhase() == RequestingTimeslotsStatePayload.RequestPhase.SEND_TIMESLOTS) {
                handleRequestingTimeslots(newState)
            }
        } else if (newState is PrescheduleTimeslotsState && previousState !is PrescheduleTimeslotsState) {
            // The drawer is emitted only when the timeslots state is entered from another state,
            // so moving between timeslots states does not open it again.
            timeslotsDrawerEvents.tryEmit(TimeslotsDrawerScreens)
            val payload: TimeslotsStatePayload = newState.getStatePayload() as TimeslotsStatePayload
            val responses = payload.timeslotsResponses
            // Responses are merged into the repository map: equal keys are overwritten, others
            // kept, and a null or empty map leaves it as it was.
            if (responses != null && !responses.isEmpty()) {
                getRepositoriesContainer().preschedulingTimeslotsRepository
                    .responseMap
                    .putAll(responses)
            }
        } else if (isCurrentState(RequestingValidatePrescheduledRideState::class.java)) {
            // This branch tests the machine's current state, not newState; the cast holds only
            // while the two are the same.
            requestValidatePrescheduledRide(newState as RequestingValidatePrescheduledRideState)
        } else if (isCurrentState(
                ProcessingValidatePrescheduleRideResponseState::class.java
            )
        ) {
            // The reply is read from the current state's payload; when it is null,
            // processValidateResponse reports an error.
            processValidateResponse(
                ifStateReturnOrElse(
                    ProcessingValidatePrescheduleRideResponseState::class.java,
                    { state: ProcessingValidatePrescheduleRideResponseState ->
                        this.extractValidateResponse(
                            state
                        )
                    },
                    null
                )
            )
        }
    }

    /**
     * The zoom event is dispatched only while the proposal drawer is showing; otherwise the timer
     * flag that onStateChanged checks is cleared on the current payload.
     */
    private fun onZoomTimerFinished() {
        if (drawerRouter.getCurrentScreen().value is ProposalDrawerScreen) {
            getStateMachine().dispatch(Event.Builder(PrescheduleProposalZoomTimerFinishedEvent::class.java))
        } else {
            // The as? casts make this a no-op when the state or payload has another type.
            val state = getCurrentState() as? PrescheduleState<*>
            val payload = state?.payload as? PrescheduleStatePayload
            payload?.isStartZoomChangeTimer = false
        }
    }

    /**
     * Both city success handlers forward the reply to the machine; both city error handlers only
     * set apiErrorFlow.
     */
    private fun onCityResponseEvent(response: Any?) {
        sendEventWithPayload(GetCityResponseEvent::class.java, response)
    }

    private fun onCityResponseError(e: APIError?) {
        apiErrorFlow.value = e
    }

    private fun onCityResponseSuccess(response: GetCityResponse) {
        sendEventWithPayload(GetCityResponseEvent::class.java, response)
    }

    private fun onCityErrorState(e: APIError?) {
        apiErrorFlow.value = e
    }

    /**
     * Sends one timeslots request per supported method, or one without a method, then logs that
     * the scheduler opened.
     */
    private fun handleRequestingTimeslots(requestingTimeslotsState: RequestingTimeslotsState) {
        val payload: RequestingTimeslotsStatePayload = requestingTimeslotsState.payload
        val supportedTimeslotsMethods = payload.supportedTimeslotsMethods

        if (ListUtils.isEmpty(supportedTimeslotsMethods)) {
            // No methods are known, so a single request without a method is sent
            getRepositoriesContainer().preschedulingTimeslotsRepository
                .setSupportedTimeslotMethods(object : ArrayList<String?>() {
                    init {
                        add(null)
                    }
                })
            // A null method asks for timeslots without one, matching the single null entry stored
            // above.
            requestTimeslotsForMethod(payload.originLatLng, payload.destinationLatLng, null)
        } else {
            // Each method gets its own request, and each answers with its own event or error, e.g.
            // two methods give two requests and two replies.
            for (supportedTimeslotsMethod in supportedTimeslotsMethods) {
                requestTimeslotsForMethod(
                    payload.originLatLng, payload.destinationLatLng,
                    supportedTimeslotsMethod
                )
            }
        }

        // Logged once per call, right after the requests go out and before any reply;
        // "book_return" marks a rebook.
        SchedulerOpenAnalyticsLog(
            if (payload.isRebook) "book_return" else "book_ride",
            null,
            SchedulerOpenAnalyticsSource.PRE_BOOKING
        ).send()
    }

    /**
     * Records pickup and dropoff for analytics, saves the endpoint addresses, then, once
     * credentials arrive, signals loading and sends the validation request.
     */
    private fun requestValidatePrescheduledRide(
        requestingValidatePrescheduledRideState: RequestingValidatePrescheduledRideState,
    ) {
        val requestedPickupDropoffEvent: RequestedPickupDropoffEvent =
            RequestedPickupDropoffEvent.getFromAnalyticsContext()
        // The payload comes from the current state, not from the argument; the casts fail unless
        // it is a PrescheduleState holding a PrescheduleStatePayload.
        val payload: PrescheduleStatePayload =
            (getCurrentState() as PrescheduleState<*>).payload as PrescheduleStatePayload
        requestedPickupDropoffEvent.setPickupDropoffAddresses(
            payload.getOriginAddress().proposalAddress,
            payload.getDestinationAddress().proposalAddress,
            GeoUtils.viaToLatLng(payload.getOriginLatLng()),
            GeoUtils.viaToLatLng(payload.getDestinationLatLng()),
            GeoUtils.viaToLatLng(payload.getCurrentMapLocation())
        )
        // Pushed back so the updated addresses stay in the shared analytics context.
        requestedPickupDropoffEvent.pushToAnalyticsContext()

        AddressHistoryUpdater.saveEndpointAddresses(
            getCurrentState(),
            getRepositoriesContainer()
        )
        // The request waits for the credentials callback and runs in viewModelScope, so it is
        // cancelled with the view model.
        withCredentialsCallback { whoAmI ->
            this@PrescheduleViewModel.viewModelScope.launch {
                proposalFlowsHandler.signalLoading()
                // The launching coroutine scope is passed in; a reply goes to onValidateResponse,
                // an API error to onValidateError.
                getRepositoriesContainer().proposalsRepository.requestPrescheduleProposal(
                    this,
                    whoAmI,
                    getRepositoriesContainer().clientUtil.createClientInfo(),
                    getRepositoriesContainer().cityRepository.getCityId(),
                    getRepositoriesContainer().concessionPlusOneResponseManager.getPassengerOnlyTypes(),
                    getRepositoriesContainer().travelReasonRepository.lastTravelReason,
                    requestingValidatePrescheduledRideState,
                    this@PrescheduleViewModel::onValidateResponse,
                    this@PrescheduleViewModel::onValidateError
                )
                // Sent after the request call returns, with no check of its outcome.
                sendEvent(ValidatePrescheduledRideRequestSentEvent::class.java)
            }
        }
    }

    private fun onValidateResponse(response: ValidatePrescheduledRideResponse) {
        handleValidateResponse(response)
    }

    private fun onValidateError(e: APIError?) {
        handleValidateError(e)
    }

    /**
     * The reply reaches the machine first; analytics then log its uuid and the passenger count of
     * the first proposal, or null when there are no proposals.
     */
    private fun handleValidateResponse(response: ValidatePrescheduledRideResponse) {
        sendEventWithPayload(ValidatePreschedulesRideResponseEvent::class.java, response)

        val proposal =
            if ((response.proposals != null && !response.proposals!!.isEmpty())) response.proposals?.firstOrNull() else null
        val responseUuid = response.uuid
        val passengers = proposal?.rideInfo?.passengers

        sendProposalAnalytics(responseUuid, passengers)
    }

    /**
     * A null error is ignored; otherwise it goes to the handler's error flow and the analytics log
     * is sent with no uuid and no passengers.
     */
    private fun handleValidateError(e: Throwable?) {
        if (e != null) {
            proposalFlowsHandler.reportError(e)
            sendProposalAnalytics(null, null)
        }
    }

    /**
     * The cast assumes the state carries a ProcessingValidatePrescheduleRideResponseStatePayload.
     */
    private fun extractValidateResponse(castState: ProcessingValidatePrescheduleRideResponseState): ValidatePrescheduledRideResponse? {
        val payload =
            castState.payload as ProcessingValidatePrescheduleRideResponseStatePayload
        return payload.validatePrescheduledRideResponse
    }

    /**
     * Builds a ProposalResponse from the validation reply and hands it to handleResponse; a null
     * reply is reported through handleValidateError with a new APIError.
     */
    private fun processValidateResponse(response: ValidatePrescheduledRideResponse?) {
        logger.debug("onValidatePrescheduledRideResponse.onResponse()")
        if (response != null) {
            var proposalResponse: ProposalResponse?
            val proposalContainers: MutableList<RideProposalContainer> = ArrayList()
            if (response.proposals != null) {
                // Every proposal in the list becomes a container in list order, not only the
                // selected one.
                response.proposals!!.forEach { proposal: RideProposal? ->
                    proposalContainers.add(
                        proposalMapper.toRideProposalContainer(
                            proposal!!
                        )
                    )
                }
            }

            val selectedProposal = response.proposal

            // The selected proposal is changed in place: typed scheduled_rides_v1, shown by pickup
            // ETA, and given the pricing message as its duration.
            if (selectedProposal != null) {
                selectedProposal.proposalType = "scheduled_rides_v1"
                val selectedRideInfo = selectedProposal.rideInfo
                selectedRideInfo.timeDisplayType = TimeDisplayType.PICKUP_ETA
                selectedRideInfo.setDuration(response.pricingMessage)
            }

            // The currency code is always that of Locale.US, whatever the device locale.
            proposalResponse = ProposalResponse(
                response.uuid, selectedProposal, proposalContainers, null,
                response.pricingMessage,
                Currency.getInstance(Locale.US).currencyCode,
                0, null, null,
                response.unavailableProviders, response.requestId
            )
            // Header, cost disclaimer and frequency header are copied from the reply onto the
            // response.
            proposalResponse.headerText = response.headerText
            proposalResponse.costDisclaimer = response.costDisclaimer
            proposalResponse.frequencyHeader = response.frequencyHeader

            // If handleResponse calls the fallback, it is reported like a failed request, with an
            // empty APIError.
            handleResponse(
                proposalResponse
            ) { this@PrescheduleViewModel.handleValidateError(APIError()) }
        } else {
            handleValidateError(APIError())
        }
    }

    /**
     * Unlike the validation request, this one does not wait in withCredentialsCallback; it uses
     * getCredentialsOrPostNoAuth() directly.
     */
    private fun requestTimeslotsMethods(requestingTimeslotsMethodsState: RequestingTimeslotsMethodsState) {
        val payload: PrescheduleStatePayload =
            requestingTimeslotsMethodsState.payload as PrescheduleStatePayload
        getRepositoriesContainer().prescheduleRepository
            .requestTimeslotsMethods(
                getCredentialsOrPostNoAuth(),
                getCurrentCityId(),
                getClientDetails(),
                payload.originLatLng,
                payload.destinationLatLng,
                { response: PrescheduledTimeslotsMethodsResponse -> this.onTimeslotsMethodsResponse(response) },
                { e: APIError -> this.onTimeslotsMethodsError(e) })
    }

    private fun onTimeslotsMethodsResponse(response: PrescheduledTimeslotsMethodsResponse?) {
        sendEventWithPayload(PrescheduleTimeslotsMethodsResponseEvent::class.java, response)
    }

    /**
     * A failure only sets apiErrorFlow; no event reaches the state machine.
     */
    private fun onTimeslotsMethodsError(e: APIError?) {
        apiErrorFlow.value = e
    }

    /**
     * Pickup and dropoff analytics are refreshed from the current state on each call, so several
     * methods push them once per method; the method type is null for the request without one.
     */
    private fun requestTimeslotsForMethod(
        originLatLng: ViaLatLng,
        destinationLatLng: ViaLatLng,
        prescheduledTimeslotsMethodType: String?,
    ) {
        val requestedPickupDropoffEvent: RequestedPickupDropoffEvent =
            RequestedPickupDropoffEvent.getFromAnalyticsContext()
        val payload: PrescheduleStatePayload =
            (getCurrentState() as PrescheduleState<*>).payload as PrescheduleStatePayload
        requestedPickupDropoffEvent.setPickupDropoffAddresses(
            payload.getOriginAddress().proposalAddress,
            payload.getDestinationAddress().proposalAddress,
            GeoUtils.viaToLatLng(payload.getOriginLatLng()),
            GeoUtils.viaToLatLng(payload.getDestinationLatLng()),
            GeoUtils.viaToLatLng(payload.getCurrentMapLocation())
        )
        requestedPickupDropoffEvent.pushToAnalyticsContext()
        getRepositoriesContainer().prescheduleRepository
            .requestTimeslots(
                getCredentialsOrPostNoAuth(),
                getCurrentCityId(),
                getClientDetails(),
                originLatLng,
                destinationLatLng,
                prescheduledTimeslotsMethodType,
                { response: PrescheduledTimeslotsResponse -> this.onTimeslotsResponse(response) },
                { e: APIError -> this.onTimeslotsError(e) })
    }

    private fun onTimeslotsError(e: APIError?) {
        apiErrorFlow.value = e
    }

    /**
     * Each reply, one per method, is sent to the machine on its own.
     */
    private fun onTimeslotsResponse(response: PrescheduledTimeslotsResponse?) {
        sendEventWithPayload(PrescheduleTimeslotsResponseEvent::class.java, response)
    }

    /**
     * The confirm text is used only while validating; in any other state the label is the set-time
     * text.
     */
    fun getConfirmButtonLabel(): String {
        return ifStateOfAnyReturnOrElse(
            listOf<Class<out PrescheduleState<*>?>?>(
                RequestingValidatePrescheduledRideState::class.java
            ),
            { state: ProposalState<*>? -> this.getConfirmButtonText(state) },
            ViaRiderApplication.getInstance().getLocalizedResources()
                .getString(R.string.scheduler_set_time_btn_text)
        ) as String
    }

    /**
     * Returns 0 in the timeslots, requesting-timeslots and validating states and 8 in any other
     * state.
     */
    fun getTimeslotsVisibility(): Int {
        return (ifStateOfAnyReturnOrElse(
            listOf<Class<out PrescheduleState<*>?>?>(
                PrescheduleTimeslotsState::class.java, RequestingTimeslotsState::class.java,
                RequestingValidatePrescheduledRideState::class.java
            ),
            { state: ProposalState<*>? -> this.getZeroCount(state) },
            8
        ) as Number).toInt()
    }

    /**
     * Returns 0 in PrescheduleTimeslotsState, the loader-mode result in RequestingTimeslotsState,
     * and 8 otherwise; the inner fallback is computed before the outer check, so in the timeslots
     * state it is worked out and then dropped.
     */
    fun getLoaderVisibility(): Int {
        return (ifStateReturnOrElse(
            PrescheduleTimeslotsState::class.java,
            { state: PrescheduleTimeslotsState? -> this.getTimeslotsZero(state) },
            ifStateOfAnyReturnOrElse(
                listOf<Class<out PrescheduleState<*>?>?>(
                    RequestingTimeslotsState::class.java
                ),
                { state: PrescheduleState<*> -> this.getSkeletonVisibility(state) }, 8
            )
        ) as Number).toInt()
    }

    /**
     * The ride schedule is cleared for every error; auth errors go to the machine, any other
     * becomes a GeneralErrorEvent on the bus.
     */
    fun handleApiError(apiError: Throwable) {
        RepositoriesContainer.getInstance().rideScheduleRepository
            .clear()
        if (apiError is AuthError) {
            sendEventWithPayload(
                AuthErrorEvent::class.java,
                apiError
            )
        } else {
            getBusProvider().post(GeneralErrorEvent())
        }
    }

    /**
     * While the flow tracker holds any steps it is advanced; with none the set-timeslots click is
     * reported.
     */
    fun onNextStepClick(view: View?) {
        if (FlowTracker.getInstance().getStepsCount() > 0) {
            sendEvent(FlowTrackerNextStepEvent::class.java)
        } else {
            sendEvent(SetTimeSlotsButtonClickEvent::class.java)
        }
    }

    /**
     * The keyboard is hidden using the view's context, or a null context when there is no view,
     * then the tracker advances.
     */
    fun onHideKeyboardClick(view: View?) {
        KeyboardUtils.hideKeyboard(if (view != null) view.context else null, view)
        sendEvent(FlowTrackerNextStepEvent::class.java)
    }

    /**
     * A heartbeat is emitted first, for every booking.
     */
    fun onBookingSuccess(
        model: PrescheduleBookingSuccessModel,
        proposal: RideProposal?,
    ) {
        val response = model.response
        heartbeatEvents.tryEmit(true)

        // This branch runs when a state exists and the response has a title, or when there is no
        // ride schedule at all: no schedule comes here even with an empty title, while a schedule
        // with an empty title goes to the next rides screen.
        if ((getCurrentState() != null && !TextUtils.isEmpty(response.title)) || !rideScheduleRepository.hasRideSchedule()) {
            buttonEnabledFlow.value = true

            // Order decides: third_party always gets the drawer, then no schedule only resets and
            // loads, then pending approval gets the dialog, and the rest get the drawer.
            if (proposal?.proposalType == "third_party") {
                showConfirmationDrawer(model.acceptProposalModel, response)
            } else if (!rideScheduleRepository.hasRideSchedule()) {
                extraPassengersRepository.clear()
                // With no ride schedule the booking ends here, with no drawer and no next rides
                // screen.
                showLoading()
            } else if (response.hasPendingApproval()) {
                showApiErrorDialog(response)
            } else {
                showConfirmationDrawer(model.acceptProposalModel, response)
            }
        } else {
            // Redirect the user to the next rides screen
            extraPassengersRepository.clear()
            startMyNextJourneys("book_ride")
            showLoading()
        }
    }

    /**
     * The origin tag and a false during-proposal flag are always set; the date extra is added only
     * when the schedule has a start time.
     */
    private fun startMyNextJourneys(origin: String) {
        val nextRidesIntent = Intent(getApplication<Application>(), MyNextJourneysActivity::class.java)
        nextRidesIntent.putExtra(
            "via.rider.activities.MyNextJourneysActivity.IS_DURING_PROPOSAL_EXTRA",
            false
        )
        nextRidesIntent.putExtra(
            "via.rider.activities.MyNextJourneysActivity.ORIGIN_EXTRA",
            origin
        )

        val rideSchedule: RideSchedule? = getRepositoriesContainer().rideScheduleRepository?.getRideSchedule()
        val rideScheduleStartTime = rideSchedule?.startTime

        // Open the next rides screen on the date of the scheduled ride
        if (rideScheduleStartTime != null) {
            nextRidesIntent.putExtra(
                "via.rider.activities.MyNextJourneysActivity.SET_DATE_EXTRA",
                rideScheduleStartTime.time
            )
        }

        // The activity is started by whoever observes the "start_activity" UI action, not here.
        dispatchUiAction(UiAction("start_activity", StartActivityAction(nextRidesIntent, 12)))
    }

    /**
     * The drawer shows the multi flag only for multi_providers or multi_leg_public_transportation;
     * timestamps are multiplied by 1000 (1700 becomes 1700000), and a missing origin address
     * becomes an empty string.
     */
    private fun showConfirmationDrawer(
        acceptProposalModel: AcceptProposalModel,
        response: PrescheduledRecurringRideResponse,
    ) {
        val proposalType = acceptProposalModel.getSelectedProposal().proposal.proposalType
        val proposalUuid = acceptProposalModel.getSelectedProposal().proposal.proposalUUID

        drawerRouter.navigateTo(
            PrescheduleConfirmationDrawerScreen(
                response.title,
                proposalType,
                proposalUuid,
                (proposalType == "multi_providers" ||
                        proposalType == "multi_leg_public_transportation"),
                getTimeWindowSpannableFromPrescheduleResponse(response).toString(),
                response.pickupStartTimestamp?.toLong()?.let { it * 1000 },
                response.pickupEndTimestamp?.toLong()?.let { it * 1000 },
                response.prescheduledRecurringSeries
                    ?.prescheduledRecurringSeriesDetails
                    ?.origin
                    ?.geocodedAddress ?: "",
                !response.bookReturnButtonText.isNullOrEmpty(),
                response.bookReturnButtonText,
                {
                    // The return callback does nothing without return text; with it, the drawer is
                    // dismissed before the event is sent.
                    if (!response.bookReturnButtonText.isNullOrEmpty()) {
                        drawerRouter.dismiss()
                        sendEventWithPayload(ClickBookReturnEvent::class.java, response)
                    }
                },
                {
                    // This callback always ends the flow; only a RESERVED confirmation also opens
                    // the next rides screen.
                    drawerRouter.dismiss()
                    extraPassengersRepository.clear()
                    showLoading()

                    if (response.confirmationType === PrescheduledConfirmationType.RESERVED) {
                        startMyNextJourneys("book_ride")
                    }
                },
            )
        )
    }

    /**
     * The dialog params carry a callback that routes the user's choice to onApiErrorDialogConfirm.
     */
    private fun showApiErrorDialog(response: PrescheduledRecurringRideResponse) {
        val paramsModel = PrescheduleConfirmationParams.create(
            response
        ) { confirmationType: PrescheduleConfirmationDialog.ConfirmationType ->
            this.onApiErrorDialogConfirm(
                response,
                confirmationType
            )
        }
        dispatchUiAction(
            UiAction(
                "show_api_error_action", paramsModel
            )
        )
    }

    /**
     * Loading shows for every choice; book-return sends its event and stops, keeping the extra
     * passengers, while any other choice opens next rides only when RESERVED and not pending
     * approval, then clears the extra passengers.
     */
    private fun onApiErrorDialogConfirm(
        response: PrescheduledRecurringRideResponse,
        confirmationType: PrescheduleConfirmationDialog.ConfirmationType,
    ) {
        showLoading()

        // only send the event if clicking on the book return button
        if (PrescheduleConfirmationDialog.ConfirmationType.BOOK_RETURN == confirmationType) {
            sendEventWithPayload(ClickBookReturnEvent::class.java, response)
            return
        }

        if (response.confirmationType === PrescheduledConfirmationType.RESERVED
            && !response.hasPendingApproval()
        ) {
            response.pickupStartTimestamp
            startMyNextJourneys("book_ride")
        }

        extraPassengersRepository.clear()
    }

    /**
     * Each call also emits a pickup reset, so every caller that ends a booking both shows loading
     * and resets the pickup.
     */
    fun showLoading() {
        loadingFlow.value = true
        resetPickupEvents.tryEmit(true)
    }

    /**
     * Values come from the current state only when it is a ProposalState; otherwise every location
     * field is null.
     */
    private fun sendProposalAnalytics(responseUuid: String?, passengers: Int?) {
        val state = getCurrentState()

        val prescheduleState = if (state is ProposalState<*>)
            state
        else
            null

        val payload = if (prescheduleState != null) prescheduleState.payload else null
        // A dropoff type missing from the cache falls back to APPROXIMATE.
        val destinationLocationType =
            LocationTypeCache.getInstance().getLocationType(AddressType.DROPOFF)
                ?: Geometry.GoogleLocationType.APPROXIMATE
        val originLatLng = payload?.corePayload?.originLatLng
        val destinationLatLng = payload?.corePayload?.destinationLatLng

        val isOutOfServiceArea =
            polygonCheckUseCase.invoke(destinationLatLng?.googleStyleLatLng)

        val puDoRequestedPuEvent = analyticsTracker.getPickupStats()
        val puDoRequestedDoEvent = analyticsTracker.getDropoffStats()

        val pickupAddressProposal = payload?.corePayload?.originAddress?.proposalAddress
        // toString on a null coordinate gives the text "null", so a missing pickup is logged as
        // "null", not as an empty value.
        val pickupLat = originLatLng?.lat.toString()
        val pickupLng = originLatLng?.lng.toString()
        val pickupVacationAreaGeoId =
            servicePolygonUseCase.getPolygonByLocation(originLatLng?.googleStyleLatLng, true)
        // Without a matching polygon the id is logged as "-1"; the same holds for the dropoff
        // below.
        val pickupVacationAreaGeoIdString =
            pickupVacationAreaGeoId?.id?.toString() ?: "-1"
        val puSearchType =
            SearchTypeResolver.getSearchType(payload?.corePayload?.selectedOriginSuggestion)

        val destinationAddressProposal = payload?.corePayload?.destinationAddress?.proposalAddress
        val destinationLat = destinationLatLng?.lat.toString()
        val destinationLng = destinationLatLng?.lng.toString()
        val doVacationAreaGeoId =
            servicePolygonUseCase.getPolygonByLocation(destinationLatLng?.googleStyleLatLng, true)
        val dropOffVacationAreaGeoIdString =
            doVacationAreaGeoId?.id?.toString() ?: "-1"
        val doSearchType =
            SearchTypeResolver.getSearchType(payload?.corePayload?.selectedDestinationSuggestion)

        val destinationContext = DestinationAnalyticsContext(
            destinationAddressProposal,
            destinationLat,
            destinationLng,
            dropOffVacationAreaGeoIdString,
            doSearchType,
            pickupAddressProposal,
            pickupLat,
            pickupLng,
            pickupVacationAreaGeoIdString,
            puSearchType
        )

        // Flags are sent as the strings "True" or "False"; kiosk mode gives "kiosk", any other
        // mode the literal "null".
        val proposalContext = ProposalAnalyticsContext(
            if (isOutOfServiceArea) "True" else "False",
            if (payload?.proposalDeeplink != null) "True" else "False",
            if (FeatureFlags.isKioskMode()) "kiosk" else "null",
            "standard",
            destinationLocationType.name
        )

        val parametersForAnalyticsLog: HashMap<String, String> =
            analyticsContext.getParametersForAnalyticsLog(
                SetPuDoRequestedPrescheduledRideProposalAnalyticsLog::class.java
            )

        // Pickup and dropoff counts alternate: searches, then selections, then edits, pickup first
        // in each pair.
        val analyticsLog: SetPuDoRequestedPrescheduledRideProposalAnalyticsLog =
            SetPuDoRequestedPrescheduledRideProposalAnalyticsLog(
                responseUuid, passengers, destinationContext, proposalContext,
                puDoRequestedPuEvent.getSearchesCount(), puDoRequestedDoEvent.getSearchesCount(),
                puDoRequestedPuEvent.getSelectionsCount(), puDoRequestedDoEvent.getSelectionsCount(),
                puDoRequestedPuEvent.getEditsCount(), puDoRequestedDoEvent.getEditsCount(),
                parametersForAnalyticsLog
            )
        analyticsLog.send()
    }

    private fun getConfirmButtonText(prescheduleState: ProposalState<*>?): String {
        return ViaRiderApplication.getInstance().getLocalizedResources()
            .getString(R.string.confirm_proposal)
    }

    private fun getZeroCount(prescheduleState: ProposalState<*>?): Int {
        return 0
    }

    private fun getTimeslotsZero(state: PrescheduleTimeslotsState?): Int {
        return 0
    }

    /**
     * VISIBLE for either skeleton loader mode and GONE for any other; the casts assume a
     * PrescheduleStatePayload.
     */
    private fun getSkeletonVisibility(state: PrescheduleState<*>): Int {
        return if (BookingFlowStepsLoaderMode.SCHEDULE_SKELETON == (state.statePayload as PrescheduleStatePayload).bookingFlowStepsLoaderMode ||
            BookingFlowStepsLoaderMode.LOADER_SKELETON == (state.statePayload as PrescheduleStatePayload)
                .bookingFlowStepsLoaderMode
        ) View.VISIBLE else View.GONE
    }

    /**
     * The chosen container, which may be null, goes to the machine as
     * ValidatePrescheduledRideResponseProcessedEvent.
     */
    override fun deliverContainer(selectedProposal: RideProposalContainer?) {
        sendEventWithPayload(
            ValidatePrescheduledRideResponseProcessedEvent::class.java,
            selectedProposal
        )
    }

    /**
     * Only clears the loading flag; unlike showLoading it emits no pickup reset.
     */
    fun hideLoading() {
        loadingFlow.value = false
    }

    companion object {
        /**
         * Shared by every instance; here it writes only the validation-response debug line.
         */
        private val logger = ViaLogger.getLogger(
            PrescheduleViewModel::class.java
        )
    }
}
