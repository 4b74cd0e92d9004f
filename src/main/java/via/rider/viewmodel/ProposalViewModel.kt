/*
 * Drives the ride-proposal screen of the booking flow on top of the trip state machine. When the
 * machine enters the prescheduled proposals list straight from the validate-response state, the
 * response is mapped into proposal sections, a default card is selected and an expiry countdown
 * starts from the soonest-expiring proposal. Card taps update the selected id, card, zoom and
 * texts that the UI reads through StateFlows and Compose state holders. Booking a card either
 * opens the multi-leg route view or, after an optional terms check, publishes a
 * BookingPaymentRequest that the UI hands back to the payment flow, which emits an
 * AcceptProposalModel. When the timer finishes, cards are swapped for a retry item or the state
 * machine is told the proposal expired.
 */
package via.rider.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import java.util.Arrays
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ridewithvia.RMVOnDemand.R
import via.rider.AppInjector
import via.rider.ViaRiderApplication
import via.rider.account.data_manager.AccountDataManager
import via.rider.activities.multileg.MultiLegArguments
import via.rider.activities.searchingfordriver.usecase.SearchingForDriverUseCase
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.logs.trip.ProposalReceivedAnalyticsLog
import via.rider.components.timepicker.timeslots.RideSchedule
import via.rider.features.accept_proposals.models.AcceptProposalModel
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.di.DrawerModule
import via.rider.features.dialog.ProposalDialogNavigator
import via.rider.features.map.MapElements
import via.rider.features.payment_methods.PaymentMethodsModule
import via.rider.features.payments.errors.PaymentCancelFlowException
import via.rider.features.payments.providers.PaymentClientsContainer
import via.rider.features.payments.usecase.ConfirmPaymentUseCase
import via.rider.features.price_breakdown.PriceBreakdownUiModel
import via.rider.features.proposal.analytics.ClickShowRouteButtonAnalyticsLog
import via.rider.features.proposal.analytics.ProposalOptionSelectedAnalyticsLog
import via.rider.features.proposal.analytics.ProposalSelectedAnalyticsLog
import via.rider.features.proposal.analytics.ProposalSelectionAnalyticsData
import via.rider.features.proposal.analytics.ProposalSelectionAnalyticsMapper
import via.rider.features.proposal.analytics.ProposalTermsShownAnalyticsLog
import via.rider.features.proposal.analytics.ZoomButtonClickAnalyticsLog
import via.rider.features.proposal.di.ProposalComponent
import via.rider.features.proposal.mapper.ProposalHeaderMapper
import via.rider.features.proposal.mapper.ProposalMapper
import via.rider.features.proposal.mapper.ProposalSectionsMapper
import via.rider.features.proposal.mapper.SelectedProposalTextMapper
import via.rider.features.proposal.model.BaseProposalType
import via.rider.features.proposal.model.NoLongerAvailableItem
import via.rider.features.proposal.model.ProposalCardUiModel
import via.rider.features.proposal.model.ProposalId
import via.rider.features.proposal.model.ProposalListItem
import via.rider.features.proposal.model.ProposalSections
import via.rider.features.proposal.model.ProposalSelection
import via.rider.features.proposal.model.ScheduleHeaderUiModel
import via.rider.features.proposal.model.SectionType
import via.rider.features.proposal.usecase.MultiLegFinishedActionHandler
import via.rider.features.proposal.zoom.ProposalZoom
import via.rider.features.proposal_terms_and_conditions.usecase.ProposalTermsAndConditionsResult
import via.rider.features.proposal_terms_and_conditions.usecase.ShouldAcceptProposalTermsAndConditionsUseCase
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.features.service_area.usecase.GetPolygonByLocation
import via.rider.features.timer.TimerObject
import via.rider.features.timer.TimerState
import via.rider.features.zoom_button.model.ProposalZoomButtonModel
import via.rider.features.zoom_button.model.ZoomButtonModel
import via.rider.features.zoom_button.model.ZoomButtonUiModel
import via.rider.features.zoom_button.model.ZoomStateUiModel
import via.rider.frontend.entity.location.EnteredLocation
import via.rider.frontend.entity.purchase.PaymentAction
import via.rider.frontend.entity.ride.ExpenseCodeDetails
import via.rider.frontend.entity.ride.RideProposal
import via.rider.frontend.entity.ride.RideProposalContainer
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.frontend.response.GetAccountResponse
import via.rider.frontend.response.ValidatePrescheduledRideResponse
import via.rider.infra.exception.ExceptionHandlerWrapper
import via.rider.infra.frontend.response.BaseResponse
import via.rider.infra.logging.ViaLogger
import via.rider.managers.PriceBreakdownManager
import via.rider.managers.SessionManager
import via.rider.model.BookingFlowStepsLoaderMode
import via.rider.model.BookingPaymentRequest
import via.rider.model.payments.PaymentRequest
import via.rider.repository.ExpenseCodesRepository
import via.rider.repository.RideScheduleRepository
import via.rider.repository.entities.ExpenseCodeEntity
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.analytics.events.proposal.CommonAcceptProposalAnalyticsData
import via.rider.statemachine.analytics.events.proposal.CommonProposalAnalyticsData
import via.rider.statemachine.analytics.states.proposal.ProposalsExpiredAnalyticsLog
import via.rider.statemachine.eventhandlers.ProposalStateEventHandler
import via.rider.statemachine.events.proposal.OnTimeSlotsProposalExpiredEvent
import via.rider.statemachine.events.proposal.RebookExpiredPreschdeuledProposalEvent
import via.rider.statemachine.payload.PrescheduleStatePayload
import via.rider.statemachine.payload.ProposalStatePayload
import via.rider.statemachine.states.proposal.OptionalSpinnerStateInterface
import via.rider.statemachine.states.proposal.ProposalState
import via.rider.statemachine.states.proposal.ProposalsListState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleDetailsState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleExtraPassengersState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleProposalsListState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleTimeslotsState
import via.rider.statemachine.states.proposal.preschedule.ProcessingValidatePrescheduleRideResponseState
import via.rider.statemachine.states.proposal.preschedule.RequestingExtraPassengersState
import via.rider.statemachine.states.proposal.preschedule.RequestingTimeslotsMethodsState
import via.rider.statemachine.states.proposal.preschedule.RequestingTimeslotsState
import via.rider.statemachine.states.proposal.preschedule.RequestingTravelReasonState
import via.smvvm.ViewAction
import via.statemachine.Event
import via.statemachine.State
import via.statemachine.interfaces.SpecificStateChangeListener
import via.statemachine.utils.ObjectUtils

/**
 * Also serves as the map's ZoomableMapViewModel: proposalZoom and selectedProposalCard feed the
 * zoom state, the next-zoom button model and the map elements.
 */
class ProposalViewModel(application: Application) :
    ViaRiderStateMachineViewModel<ProposalState<*>>(application), ZoomableMapViewModel {

    /**
     * Used only by getScheduleHeader, which turns the stored ride schedule into the schedule
     * header model.
     */
    private val sectionTypeMapper: ProposalHeaderMapper = ProposalHeaderMapper(
        (application as ViaRiderApplication).getLocalizedResources(),
        getRepositoriesContainer().featureToggleRepository,
        getRepositoriesContainer().preschedulingTimeslotsRepository
    )

    /**
     * Text for the selected proposal; setSelectedProposal writes it, and passes null to the mapper
     * when no card is given.
     */
    private val selectedProposalText = MutableStateFlow<String?>(null)

    private val priceBreakdown = mutableStateOf<PriceBreakdownUiModel?>(null)

    /**
     * True while the selected proposal has a positive timeToExpiry; the timer UI model's dismiss
     * callback resets it to false.
     */
    private val hasExpiringProposal = mutableStateOf(false)

    /**
     * The countdown whose Finished state, collected in init, triggers onProposalsExpired; it is
     * started in onPrescheduleProposalsReceived and cancelled by stopTimer.
     */
    private val proposalTimer: TimerObject = TimerObject(viewModelScope)
    private val timerState: StateFlow<TimerState> = proposalTimer.state

    /**
     * Holds the pending booking request; startNoncePaymentFlow sets it back to null before paying,
     * so a collector does not see the same request as the current value again.
     */
    private val bookingRequest = MutableStateFlow<BookingPaymentRequest?>(null)

    /**
     * Starts true and is recomputed by updateExpiryState; it decides whether expiry hides some
     * sections or goes through handleExpiredProposal.
     */
    private val allProposalsHaveExpiry = mutableStateOf(true)

    /**
     * Section types whose cards are swapped for the no-longer-available item on expiry;
     * updateExpiryState fills it only when some proposals lack an expiry.
     */
    private val sectionTypes = mutableStateOf(emptyList<SectionType>())

    private val canShowRoute = mutableStateOf(false)

    /**
     * Set true on every card selection; on expiry it stays true only if the selected card is not
     * in a section that gets hidden.
     */
    private val isAlternativeDeparturesVisible = mutableStateOf(false)

    val isLoading = mutableStateOf(false)

    private val termsUseCase: ShouldAcceptProposalTermsAndConditionsUseCase =
        ProposalComponent.getInstance(application).getShouldAcceptProposalTermsAndConditionsUseCase()
    private val proposalMapper: ProposalMapper =
        ProposalComponent.getInstance(application).getProposalMapper()
    private val rideScheduleRepository: RideScheduleRepository =
        RepositoriesContainer.getInstance().rideScheduleRepository
    private val sessionManager = SessionManager.getInstance()
    private val activeStateCount: LiveData<Int> = sessionManager.getActiveStateCount()

    private val drawerRouter: DrawerRouter = DrawerModule.provideDrawerRouter(application)

    /**
     * Set by handleExpiredProposal when the prescheduled list expires with its progress visible,
     * and cleared by clearPrescheduledSelection.
     */
    private val prescheduledSelection = MutableStateFlow<ProposalSelection?>(null)

    private val flowsHandler: ProposalFlowsHandler =
        ProposalComponent.getInstance(application).getProposalFlowsHandler()

    /**
     * Errors intercepted by the proposal flows handler; acceptProposalEvents keeps only the
     * GenericErrorResult ones.
     */
    private val errorFlow: StateFlow<InterceptedError<out Throwable>?> = flowsHandler.errors
    private val acceptProposalEvents: Flow<InterceptedError.GenericErrorResult> =
        errorFlow.filterIsInstance<InterceptedError.GenericErrorResult>()

    private val confirmPaymentUseCase: ConfirmPaymentUseCase =
        PaymentMethodsModule.getInstance(application).getConfirmPaymentUseCase()
    /**
     * True from the start of startNoncePaymentFlow's coroutine until it ends, whether it succeeds
     * or throws.
     */
    private val paymentInProgress = MutableStateFlow(false)
    /**
     * Created with no replay, so an AcceptProposalModel emitted while nothing collects is not kept
     * for later collectors.
     */
    private val acceptProposalEventsFlow = MutableSharedFlow<AcceptProposalModel>()

    private val injector: AppInjector = AppInjector.get()

    private val routeUseCase: SearchingForDriverUseCase = injector.getSearchingForDriverUseCase()

    /**
     * The origin address is read from whatever state the machine is in when this view model is
     * built, and is null when there is none; price breakdown is on only when the manager enables
     * it and the feature toggle does not remove it.
     */
    private val sectionsMapper: ProposalSectionsMapper = ProposalSectionsMapper(
        ViaRiderApplication.getInstance().getLocalizedResources(),
        PriceBreakdownManager.isEnabled() &&
            !RepositoriesContainer.getInstance().featureToggleRepository.shouldRemovePriceBreakdown(),
        (getState() as ProposalState<*>?)?.payload?.originAddress
    )

    /**
     * The collector runs for the life of viewModelScope; each Finished value from the timer runs
     * the expiry handling once.
     */
    init {
        // Reacts to the proposal expiry timer
        viewModelScope.launch {
            getTimerStateFlow().collect { timerState ->
                if (timerState is TimerState.Finished) {
                    onProposalsExpired()
                }
            }
        }
    }

    /**
     * The selected card's id; setSelectedProposal writes it before anything reads the selected
     * container, since getSelectedProposalContainer matches proposals against it.
     */
    private val selectedProposalId = MutableStateFlow<ProposalId?>(null)
    private val selectedProposalCard = MutableStateFlow<ProposalCardUiModel?>(null)

    /**
     * Built lazily because proposalZoom and selectedProposalCard are declared below this property;
     * eager combine here would read them before their initializers run and fail at construction.
     */
    private val mapElementsFlow: Flow<MapElements> by lazy {
        combine(
            proposalZoom,
            selectedProposalCard,
        ) { zoom, proposalCard ->
            proposalMapElements(zoom, proposalCard)
        }
    }

    /**
     * Starts at the overview zoom; card selection and the zoom button replace it.
     */
    private val proposalZoom = MutableStateFlow<ProposalZoom>(ProposalZoom.Overview)
    private val zoomStateFlow: Flow<ZoomStateUiModel> = proposalZoom.map { zoom -> ZoomStateUiModel(zoom) }

    /**
     * Re-emits whenever either the zoom or the selected card changes, giving the button both
     * values.
     */
    private val nextZoomStateButtonUiModelFlow: Flow<ZoomButtonUiModel> = combine(
        proposalZoom,
        selectedProposalCard,
    ) { zoomStateValue, selectedProposalCardValue ->
        ZoomButtonUiModel(zoomStateValue, selectedProposalCardValue)
    }

    /**
     * The sections as mapped from the last validate response; expiry can replace the items of some
     * sections in place.
     */
    private val proposalSections = MutableStateFlow(ProposalSections())

    /**
     * The last event built by trackProposalSelected; it stays as it was when the mapper returns
     * null.
     */
    private var lastAnalyticsEvent: ProposalSelectionAnalyticsData? = null

    private var zoomEnabled = false
    private var validateResponse: BaseResponse? = null

    private var prescheduleViewModel: MutableLiveData<PrescheduleViewModel>? = null
    private var expenseCodesPagedList: LiveData<PagedList<ExpenseCodeEntity>>? = null
    /**
     * Read by the two progress visibility getters, where a value of zero or less lets them hide
     * the progress when there is no time left.
     */
    private var elapsedTime: Long = 0

    private var bookingMarkers: MutableLiveData<BookingMarkersViewModel>? = null

    companion object {
        internal val logger = ViaLogger.getLogger(ProposalViewModel::class.java)

        /**
         * The first argument is the ride cost as an Int; startNoncePaymentFlow reads it back as
         * priceInCents and skips payment confirmation when it is zero or less.
         */
        fun createPaymentRequest(rideProposalContainer: RideProposalContainer): PaymentRequest {
            return PaymentRequest(
                rideProposalContainer.proposal.rideInfo.rideCost.toInt(),
                rideProposalContainer.currency,
                false,
                false,
            )
        }
    }

    /**
     * The hidden check runs before the sections are rewritten, because once a section holds only
     * the no-longer-available item the selected id can no longer match any card in it.
     */
    private fun onProposalsExpired() {
        ProposalsExpiredAnalyticsLog().send()
        isAlternativeDeparturesVisible.value = !isSelectedProposalHidden()
        // Sections whose type is listed in sectionTypes get a single retry item while all other
        // sections keep their cards; when every proposal has an expiry, the state machine handles
        // the expiry instead.
        if (!allProposalsHaveExpiry.value) {
            val noLongerAvailableSection = getNoLongerAvailableItems()
            val sectionsWithHiddenCards = proposalSections.value.mapValues { entry ->
                if (getSectionTypesState().value.contains(entry.key.type))
                    noLongerAvailableSection
                else
                    entry.value
            }
            proposalSections.value = ProposalSections(sectionsWithHiddenCards)
        } else {
            handleExpiredProposal()
        }
    }

    private fun dispatchRebookEvent() {
        dispatchEventWithoutPayload(RebookExpiredPreschdeuledProposalEvent::class.java)
    }

    /**
     * Counts proposals whose type is exactly "multi_providers"; a null response or a null or empty
     * list gives 0. With types multi_providers, single and multi_providers it returns 2.
     */
    private fun countMultiProviderProposals(response: ValidatePrescheduledRideResponse?): Int {
        var multiProviderCount = 0
        response?.let { it ->
            if (it.proposals.isNullOrEmpty().not()) {
                it.proposals?.forEach { proposal ->
                    if (proposal.proposalType == "multi_providers") {
                        multiProviderCount++
                    }
                }
            }
        }
        return multiProviderCount
    }

    /**
     * With a null card only the text is reset; the id, card, zoom and flags keep their previous
     * values. userTap false, as used for the default selection, skips the selection analytics.
     */
    fun setSelectedProposal(
        proposalCardUiModel: ProposalCardUiModel?,
        userTap: Boolean = true
    ) {
        if (proposalCardUiModel == null) {
            logger.debug("ProposalViewModel setSelectedProposal - proposalCardUiModel is null")
            selectedProposalText.value = SelectedProposalTextMapper.map(null)
            return
        }

        // Must come first: the container lookup on the next line matches against this id, so
        // setting it later would read the previous selection.
        selectedProposalId.value = proposalCardUiModel.getProposalId()
        val container = getSelectedProposalContainer()
        canShowRoute.value = container?.proposal?.canShowRoute() ?: false
        selectedProposalText.value = SelectedProposalTextMapper.map(container)

        val timeToExpiryDouble = container?.proposal?.timeToExpiry
        // A null or non-positive timeToExpiry, or no container, leaves this false.
        hasExpiringProposal.value =
            timeToExpiryDouble != null && timeToExpiryDouble > 0

        isAlternativeDeparturesVisible.value = true
        selectedProposalCard.value = proposalCardUiModel
        // Cards with route points zoom to the route; otherwise the zoom is an area built from the
        // card's zoom points and bounds.
        if (proposalCardUiModel.getRoutePoints() != null) {
            proposalZoom.value = ProposalZoom.Route(proposalCardUiModel.getZoomPoints(), proposalCardUiModel.getRoutePoints()!!)
        } else {
            proposalZoom.value = ProposalZoom.Area(proposalCardUiModel.getZoomPoints(), proposalCardUiModel.getZoomBounds())
        }

        if (userTap) {
            trackProposalSelected(
                proposalCardUiModel.getProposalId(),
                proposalCardUiModel.getAlternativeDeparturesTitle(),
                proposalCardUiModel.getRequestId(),
            )
        }
    }

    /**
     * Returns a container only in the prescheduled proposals list state. The proposal whose id
     * matches the selected id is taken from the response's list, and the response's single
     * proposal is used when none matches or the list is null.
     */
    fun getSelectedProposalContainer(): RideProposalContainer? {
        var selectedProposalContainer: RideProposalContainer? = null
        if (getState() is PrescheduleProposalsListState<*>) {
            val validateResponse =
                ((getState() as ProposalState<*>).payload as PrescheduleStatePayload).validatePrescheduledRideResponse
            val selectedProposalRaw: RideProposal? =
                validateResponse?.proposals?.firstOrNull { proposal ->
                    getSelectedProposalIdFlow().value?.matches(proposal) == true
                } ?: validateResponse?.proposal
            selectedProposalRaw?.let {
                selectedProposalContainer = proposalMapper.toRideProposalContainer(it)
            }
        }

        return selectedProposalContainer
    }

    /**
     * Returns false with no selection; otherwise it checks whether the selected id belongs to any
     * item in a section whose type is in sectionTypes.
     */
    private fun isSelectedProposalHidden(): Boolean {
        val selectedId = selectedProposalId.value ?: return false
        val hiddenItems = proposalSections.value
            .filterKeys { getSectionTypesState().value.contains(it.type) }
            .values
            .flatten()
        return hiddenItems.any { selectedId == it.getProposalId() }
    }

    /**
     * The mapper gets the current sections and state and an empty set; when it returns null
     * nothing is sent and lastAnalyticsEvent is left alone.
     */
    private fun trackProposalSelected(
        proposalId: ProposalId,
        alternativeDeparturesTitle: String?,
        requestId: String?,
    ) {
        val alternativeDeparturesSection = proposalSections.value
        val analyticsEvent =
            ProposalSelectionAnalyticsMapper.map(
                proposalId,
                alternativeDeparturesTitle,
                alternativeDeparturesSection,
                getState() as ProposalState<*>?,
                emptySet(),
                requestId,
            ) ?: return

        lastAnalyticsEvent = analyticsEvent
        ProposalSelectedAnalyticsLog(
            proposalId.getProposalId(),
            proposalId.getOptionId()?.toString(),
            analyticsEvent.getPreviousScreen(),
            analyticsEvent.getNoOptionsInCategory(),
            analyticsEvent.getNoOptionsCategories(),
            analyticsEvent.getRequestId(),
        ).send()
    }

    fun getAcceptProposalFlow(): Flow<AcceptProposalModel> {
        return acceptProposalEventsFlow
    }

    /**
     * A second tap on the card already selected goes to handleRepeatedCardClick. A null card with
     * no selection still goes to setSelectedProposal, which only resets the text.
     */
    fun onProposalCardClick(proposalCardUiModel: ProposalCardUiModel?) {
        if (selectedProposalId.value == proposalCardUiModel?.getProposalId() && selectedProposalId.value != null) {
            handleRepeatedCardClick()
        } else {
            setSelectedProposal(proposalCardUiModel)
        }
    }

    fun getLastProposalAnalyticsEvent(): ProposalSelectionAnalyticsData? {
        return lastAnalyticsEvent
    }

    fun rebookExpiredProposal() {
        dispatchRebookEvent()
    }

    fun getSelectedProposalTextFlow(): StateFlow<String?> {
        return selectedProposalText
    }

    fun resetTrip() {
        (getStateMachine() as TripStateMachine).resetToDefault()
    }

    fun getBookingMarkersLiveData(): MutableLiveData<BookingMarkersViewModel>? {
        return bookingMarkers
    }

    /**
     * Only "RETRY", the action type that getNoLongerAvailableItems puts on its item, does
     * anything.
     */
    fun onNoLongerAvailableAction(actionType: String) {
        if ("RETRY" == actionType) {
            retryExpiredProposals()
        }
    }

    fun getPaymentInProgressFlow(): StateFlow<Boolean> {
        return paymentInProgress
    }

    fun getProposalDrawerRouter(): DrawerRouter {
        return drawerRouter
    }

    fun clearPrescheduledSelection() {
        prescheduledSelection.value = null
    }

    fun getExpenseCodeDetails(): ExpenseCodeDetails? {
        return null
    }

    fun stopTimer() {
        proposalTimer.cancelTimer()
    }

    /**
     * Loads the unfiltered list the first time it is asked for; later calls return the list from
     * the last loadExpenseCodes call.
     */
    fun getExpenseCodes(): LiveData<PagedList<ExpenseCodeEntity>>? {
        if (expenseCodesPagedList == null) {
            loadExpenseCodes(null)
        }
        return expenseCodesPagedList
    }

    /**
     * The timer always stops, but the rebook event is dispatched only in a preschedule state.
     */
    fun retryExpiredProposals() {
        stopTimer()
        if (getState() is PrescheduleState<*>) {
            dispatchEventWithoutPayload(RebookExpiredPreschdeuledProposalEvent::class.java)
        }
    }

    /**
     * GONE when the state implements the optional spinner interface and is in spinner mode;
     * VISIBLE in spinner-less mode and in any state without that interface.
     */
    fun getSpinnerVisibility(): Int {
        return ifInterfaceReturnOrElse(
            OptionalSpinnerStateInterface::class.java,
            { castStateInterface -> if (castStateInterface.isSpinnerMode) View.GONE else View.VISIBLE },
            View.VISIBLE
        )
    }

    /**
     * Makes the container the selected proposal of the proposal flow, as booking does.
     */
    fun setSelectedProposalContainer(selectedProposalContainer: RideProposalContainer?) {
        // resolveProposalPayload picks the payload that holds the selection for the current state
        // and machine, the same call bookProposal makes.
        ProposalStateEventHandler.resolveProposalPayload(getState(), getStateMachine())
            .setSelectedProposalContainer(selectedProposalContainer)
    }

    /**
     * Passes the payload's origin and destination with the container to the searching-for-driver
     * use case; createBookingRequest calls this before it checks the proposal id.
     */
    fun saveSelectedProposal(selectedProposalContainer: RideProposalContainer?) {
        val payload = (getState() as ProposalState<*>).payload
        routeUseCase.execute(payload.originAddress, payload.destinationAddress, selectedProposalContainer)
    }

    fun setBookingMarkersLiveData(data: MutableLiveData<BookingMarkersViewModel>?) {
        bookingMarkers = data
    }

    /**
     * The three requesting states show no label; every other state shows the localized "next"
     * string.
     */
    fun getNextButtonText(): String {
        return ifStateOfAnyReturnOrElse(
            listOf(
                RequestingTimeslotsMethodsState::class.java,
                RequestingTravelReasonState::class.java,
                RequestingExtraPassengersState::class.java
            ),
            { "" },
            ViaRiderApplication.getInstance().getLocalizedResources().getString(R.string.next)
        )
    }

    fun setPrescheduleViewModelLiveData(data: MutableLiveData<PrescheduleViewModel>?) {
        prescheduleViewModel = data
    }

    /**
     * The schedule skeleton loader mode hides the container even in a requesting state; otherwise
     * it is visible only in the extra-passengers, travel-reason and details states.
     */
    fun getBookingStepsContainerVisibility(): Int {
        if (getState() is RequestingTimeslotsMethodsState) {
            val timeslotsMethodsState = getState() as RequestingTimeslotsMethodsState
            if (BookingFlowStepsLoaderMode.SCHEDULE_SKELETON == timeslotsMethodsState.payload.bookingFlowStepsLoaderMode) {
                return View.GONE
            }
        }
        if (getState() !is RequestingExtraPassengersState && getState() !is PrescheduleExtraPassengersState<*> &&
            getState() !is RequestingTravelReasonState && getState() !is PrescheduleDetailsState
        ) {
            return View.GONE
        }
        return View.VISIBLE
    }

    /**
     * Runs only in the prescheduled proposals list state, and is called from onStateChanged when
     * the machine arrives there from the validate-response state. The total counts the list plus
     * one for the single proposal when present, so 3 listed proposals and a single one give 4.
     */
    fun onPrescheduleProposalsReceived() {
        if (getState() is PrescheduleProposalsListState<*>) {
            val payload = (getState() as ProposalState<*>).payload as PrescheduleStatePayload
            val validateResponse = payload.validatePrescheduledRideResponse
            var alternativeDepartures: ProposalSections? = null
            var requestId = ""
            var totalProposals = 0
            var multiProviderProposalsCount = 0
            validateResponse?.let {
                requestId = it.requestId ?: ""
                totalProposals = (it.proposals?.size ?: 0) + (if (it.proposal != null) 1 else 0)

                multiProviderProposalsCount = countMultiProviderProposals(it)

                // A missing stored schedule falls back to a default RideSchedule.
                val rideSchedule = rideScheduleRepository.getRideSchedule() ?: RideSchedule()
                alternativeDepartures = sectionsMapper.mapSections(
                    it,
                    rideSchedule
                )

                // Sections are published and copied into the preschedule view model before the
                // default card is selected, so that card is taken from the new sections.
                this.validateResponse = it
                val proposalsSections: ProposalSections = alternativeDepartures!!
                proposalSections.value = proposalsSections
                prescheduleViewModel?.value?.updateProposalSections(proposalsSections)

                val defaultSelectedCard = proposalSections.value.getDefaultSelectedCard()
                setSelectedProposal(defaultSelectedCard, false)

                // The countdown starts only when some proposal has a positive expiry; a result of
                // 0 leaves the timer as it was.
                val currentTimer = getTimeToExpiryFromValidateResponse(it)
                if (currentTimer > 0) {
                    proposalTimer.startTimer(currentTimer)
                }

                // Runs after the sections are set, so the section types it computes describe the
                // sections just published.
                updateExpiryState(it)
            }

            trackProposalsReceived(
                requestId,
                totalProposals,
                multiProviderProposalsCount,
                alternativeDepartures!!
            )
        }
    }

    fun getActiveStateCountLiveData(): LiveData<Int> {
        return activeStateCount
    }

    fun getBookingRequestFlow(): StateFlow<BookingPaymentRequest?> {
        return bookingRequest
    }

    fun getPrescheduleViewModelLiveData(): MutableLiveData<PrescheduleViewModel>? {
        return prescheduleViewModel
    }

    fun getInterceptedErrors(): StateFlow<InterceptedError<out Throwable>?> {
        return errorFlow
    }

    fun getPrescheduledSelectionFlow(): StateFlow<ProposalSelection?> {
        return prescheduledSelection
    }

    fun getFailureEventsFlow(): Flow<InterceptedError.GenericErrorResult> {
        return acceptProposalEvents
    }

    /** The generic errors of the proposal flows, as [getFailureEventsFlow] gives them. */
    fun getFilteredEvents(): Flow<InterceptedError.GenericErrorResult> = getFailureEventsFlow()

    /** Rebooks the expired proposals when the flow is a prescheduled one; see [retryExpiredProposals]. */
    fun rebookIfPrescheduled() = retryExpiredProposals()

    /** Stops the expiry timer of the proposals; see [stopTimer]. */
    fun stopProposalTimer() = stopTimer()

    /** The same as [setPrescheduleViewModelLiveData]. */
    fun setPrescheduleViewModel(data: MutableLiveData<PrescheduleViewModel>?) = setPrescheduleViewModelLiveData(data)

    /** The same as [setBookingMarkersLiveData]. */
    fun setBookingMarkersViewModel(data: MutableLiveData<BookingMarkersViewModel>?) = setBookingMarkersLiveData(data)

    /**
     * Compares how many listed proposals have an expiry with how many are listed. With 3 listed
     * and 2 having an expiry, the flag becomes false and the section types of those 2 are stored;
     * with a null list both sizes are null, so the flag becomes true.
     */
    private fun updateExpiryState(validateResponse: ValidatePrescheduledRideResponse?) {
        val proposalsWithExpiry: List<RideProposal>? =
            validateResponse?.proposals?.filter { it.timeToExpiry != null }
        allProposalsHaveExpiry.value = proposalsWithExpiry?.size == validateResponse?.proposals?.size

        // sectionTypes is only written when some proposals lack an expiry; otherwise it keeps its
        // earlier value.
        if (!allProposalsHaveExpiry.value) {
            val visibleSectionTypes = mutableSetOf<SectionType>()
            proposalsWithExpiry?.forEach { proposal ->
                val sectionType = sectionsMapper.getSectionType(proposal.rideSupplier, proposal.proposalType)
                visibleSectionTypes.add(sectionType)
            }
            sectionTypes.value = visibleSectionTypes.toList()
        }
    }

    /**
     * Takes the soonest positive expiry and rounds it. With expiries null, 0.0, 45.6 and 120.2,
     * the filter leaves 45.6 and 120.2, the minimum is 45.6 and the result is 46; with no positive
     * expiry the result is 0.
     */
    private fun getTimeToExpiryFromValidateResponse(response: ValidatePrescheduledRideResponse): Int {
        val proposalsNotExpired =
            response.proposals?.filter { it.timeToExpiry != null && it.timeToExpiry!! > 0 }?.toList()
                ?: listOf()

        val proposal = proposalsNotExpired.minByOrNull { it.timeToExpiry?.toDouble() ?: 0.0 }

        return proposal?.timeToExpiry?.roundToInt() ?: 0
    }

    /**
     * The "RETRY" action type here is the one onNoLongerAvailableAction checks for.
     */
    private fun getNoLongerAvailableItems(): List<ProposalListItem> {
        return listOf(
            NoLongerAvailableItem(
                title = ViaRiderApplication.getInstance().getLocalizedResources().getString(R.string.no_longer_available_text),
                subtitle = ViaRiderApplication.getInstance().getLocalizedResources().getString(R.string.request_another_ride),
                noLongerAvailableActionType = "RETRY"
            )
        )
    }

    /**
     * In the timeslot states the expiry event is dispatched with the selected container once,
     * guarded by the payload's expired flag. In the prescheduled list state a prescheduled
     * selection is published, but only while the list's progress is visible.
     */
    private fun handleExpiredProposal() {
        if (getStateMachine().isStateInstanceOf(PrescheduleTimeslotsState::class.java) ||
            getStateMachine().isStateInstanceOf(RequestingTimeslotsState::class.java)
        ) {
            if (!(getState() as ProposalState<*>).payload.isProposalExpired) {
                getStateMachine().dispatch(
                    Event.Builder<Event.IEventPayload>(OnTimeSlotsProposalExpiredEvent::class.java)
                        .setPayload((getState() as ProposalState<*>).payload.selectedProposalContainer)
                )
            }
        } else if (getStateMachine().isStateInstanceOf(PrescheduleProposalsListState::class.java)) {
            val isVisible = ifStateReturnOrElse(
                PrescheduleProposalsListState::class.java,
                { it.proposalsProgressVisibility },
                View.GONE
            )
            if (isVisible != null) {
                if (isVisible == View.VISIBLE) {
                    prescheduledSelection.value = ProposalSelection(
                        BaseProposalType.Prescheduled,
                        (getState() as ProposalState<*>).payload.selectedProposalContainer
                    )
                }
            }
        }
    }

    /**
     * amountOfDrivers is the item count of the first PublicTransportation section, or 0 when there
     * is none.
     */
    private fun trackProposalsReceived(
        requestId: String,
        totalProposals: Int?,
        multiProviderProposalsCount: Int,
        alternativeDeparturesSection: ProposalSections
    ) {
        val publicTransportationSections =
            alternativeDeparturesSection.entries.find { it.key.type == SectionType.PublicTransportation }
        val amountOfDrivers = publicTransportationSections?.value?.size ?: 0
        var categoriesWithOptions = ""

        // The list is comma separated. The first non-empty entry is the section title as is, while
        // later third-party sections are written as "external_provider". With sections "Shared"
        // and a third-party "X" the result is "Shared,external_provider". A title-less section met
        // while the string is still empty adds nothing.
        for (section in alternativeDeparturesSection.keys) {
            val category = if (section.type == SectionType.ThirdParty) {
                "external_provider"
            } else {
                section.title
            }

            if (categoriesWithOptions.isEmpty()) {
                categoriesWithOptions = section.title ?: continue
            } else {
                categoriesWithOptions += ",$category"
            }
        }

        AnalyticsTracker.fromContext(getApplication<Application>()).trackAnalyticsLog(
            ProposalReceivedAnalyticsLog(
                requestId,
                totalProposals,
                amountOfDrivers,
                multiProviderProposalsCount,
                categoriesWithOptions,
            ),
        )
    }

    /**
     * A repeated tap books only when the alternative departures are visible and the proposal is
     * multi-leg; otherwise it does nothing.
     */
    private fun handleRepeatedCardClick() {
        if (getIsAlternativeDeparturesVisibleState().value && isMultiLegProposal()) {
            onBookRideButtonClickFromCompose()
        }
    }

    /**
     * True for a public-transport supplier or for either multi-leg proposal type; with no selected
     * container both sides are null and it returns false.
     */
    private fun isMultiLegProposal(): Boolean {
        val containerRaw = getSelectedProposalContainer()
        val proposalType: String? = containerRaw?.proposal?.proposalType
        return containerRaw?.rideSupplier == RideSupplier.PUBLIC_TRANSPORT ||
            "multi_leg_public_transportation" == proposalType ||
            "multi_providers" == proposalType
    }

    /**
     * Without a selected container this logs an exception and returns. The two multi-leg proposal
     * types open the route view. Every other proposal, a public-transport supplier included, goes
     * through the terms check before booking.
     */
    fun onBookRideButtonClickFromCompose() {
        val containerRaw = getSelectedProposalContainer()
        if (containerRaw == null) {
            ExceptionHandlerWrapper.getInstance().logException(Exception("selectedProposalRaw == null"))
            return
        }
        val selectedProposal = containerRaw.proposal ?: return

        val proposalType = selectedProposal.proposalType
        val goToMultiLegPublicTransportation = ("multi_leg_public_transportation" == proposalType) ||
            "multi_providers" == proposalType

        if (!goToMultiLegPublicTransportation) {
            viewModelScope.launch {
                val result = termsUseCase.check(selectedProposal)
                // When terms must be shown, booking waits for the accept callback, and dismissing
                // does nothing. The terms-shown analytics is sent as soon as the drawer is asked
                // to show them.
                if (result is ProposalTermsAndConditionsResult.ShowTerms) {
                    val termsAndConditionsData = result.getTerms()
                    drawerRouter.showProposalTermsAndConditions(
                        termsAndConditionsData,
                        {
                            bookProposal(containerRaw)
                        },
                        {
                        }
                    )

                    val prescheduledRideId = selectedProposal.prescheduledRideId
                    ProposalTermsShownAnalyticsLog(
                        termsAndConditionsData.getProviderId(),
                        prescheduledRideId?.toString(),
                        termsAndConditionsData.getRequestId()
                    ).send()
                } else {
                    bookProposal(containerRaw)
                }
            }
        } else {
            showMultiLegRoute(containerRaw, proposalType)
        }
    }

    /**
     * The payload gets the container and a cleared expired flag before the booking request is
     * built, since createBookingRequest falls back to the payload's container.
     */
    private fun bookProposal(rideProposalContainer: RideProposalContainer) {
        ProposalStateEventHandler.resolveProposalPayload(getState(), getStateMachine())
            .setSelectedProposalContainer(rideProposalContainer)
            .setProposalExpired(false)
        createBookingRequest(true, rideProposalContainer)
        trackProposalOptionSelected(rideProposalContainer)
    }

    private fun showMultiLegRoute(
        rideProposalContainer: RideProposalContainer,
        proposalType: String?,
    ) {
        val proposal = rideProposalContainer.proposal
        // The proposal's UUID, id, type, expiry and route flag go to the multi-leg screen, which
        // the UI opens from the "show_multi_leg_bottom_view_action" action.
        val args =
            MultiLegArguments(
                proposal.proposalUUID,
                null,
                proposalType,
                proposal.proposalId,
                0,
                proposal.timeToExpiry,
                0L,
                null,
                "proposal",
                proposal.canShowRoute(),
            )
        ClickShowRouteButtonAnalyticsLog(rideProposalContainer).send()
        sendAction(ViewAction("show_multi_leg_bottom_view_action", args))
    }

    /**
     * Sent only when account data with a rider account is loaded; otherwise nothing is logged.
     */
    private fun trackProposalOptionSelected(rideProposalContainer: RideProposalContainer) {
        val getAccountResponse =
            AccountDataManager.getInstance().data.value as GetAccountResponse?
        if (getAccountResponse != null) {
            val riderAccount = getAccountResponse.riderAccount
            if (riderAccount != null) {
                val getBaseAnalyticsLog = CommonProposalAnalyticsData.Factory.create(
                    (getState() as ProposalState<*>).payload.corePayload,
                    riderAccount,
                    RepositoriesContainer.getInstance().cityRepository,
                    GetPolygonByLocation(PolygonsUpdateDelegateModule.getInstance())
                )
                val optionSelectedAnalyticsLog = CommonAcceptProposalAnalyticsData.Factory.create(getState(), rideProposalContainer)
                ProposalOptionSelectedAnalyticsLog(
                    getBaseAnalyticsLog,
                    optionSelectedAnalyticsLog,
                ).send()
            }
        }
    }

    /**
     * The id comes from the given container or else from the payload's selected container. When
     * neither gives one, an exception is logged and no request is published, although
     * saveSelectedProposal has already run.
     */
    fun createBookingRequest(
        isPrebooking: Boolean,
        rideProposalContainer: RideProposalContainer?,
    ) {
        saveSelectedProposal(rideProposalContainer)
        var selectedProposalIdString: String? = null
        if (rideProposalContainer != null) {
            selectedProposalIdString = rideProposalContainer.proposal?.proposalIdContainer?.getKey()
        }
        if (selectedProposalIdString == null) {
            selectedProposalIdString =
                (getState() as ProposalState<*>).payload.selectedProposalContainer.proposal?.proposalIdContainer?.getKey()
        }

        if (selectedProposalIdString == null) {
            ExceptionHandlerWrapper.getInstance().logException(Exception("proposalId == null, proposalId is not valid"))
            return
        }

        // Uses the same fallback as the id, so the price and the id come from the same container
        // whenever the given container has an id.
        val nonNullableRideProposalContainer: RideProposalContainer =
            rideProposalContainer ?: (getState() as ProposalState<*>).payload.selectedProposalContainer

        val request = createPaymentRequest(nonNullableRideProposalContainer)

        bookingRequest.value = BookingPaymentRequest(
            request,
            PaymentAction.BOOK_RIDE,
            selectedProposalIdString,
            isPrebooking
        )
    }

    /**
     * Must run while the state is a ProposalState, since the coroutine reads the payload after
     * payment. The selected container is read before the coroutine starts, so later selection
     * changes do not affect what is accepted.
     */
    fun startNoncePaymentFlow(
        activity: FragmentActivity,
        request: BookingPaymentRequest,
        paymentClientsContainer: PaymentClientsContainer,
        proposalDialogNavigator: ProposalDialogNavigator
    ) {
        bookingRequest.value = null
        val containerRaw: RideProposalContainer? = getSelectedProposalContainer()

        viewModelScope.launch {
            try {
                paymentInProgress.value = true
                // A price of zero or less skips confirmation, and the model carries null nonce
                // details.
                val paymentProviderNonceDetails = if (request.getPaymentRequest().priceInCents > 0) {
                    confirmPaymentUseCase.confirmPayment(
                        activity,
                        paymentClientsContainer,
                        request.getPaymentRequest(),
                        request.getPaymentAction(),
                        request.getProposalId()
                    )
                } else {
                    null
                }

                (getState() as ProposalState<*>).payload.corePayload.apply {
                    // Each address falls back to its default address when the proposal or full
                    // form is null.
                    val originEnteredLocation: EnteredLocation = EnteredLocation(
                        originLatLng,
                        null,
                        originAddress.proposalAddress ?: originAddress.defaultAddress,
                        originAddress.fullAddress ?: originAddress.defaultAddress,
                        isOriginManuallySelected
                    )

                    val destinationEnteredLocation: EnteredLocation =
                        EnteredLocation(
                            destinationLatLng,
                            null,
                            destinationAddress.proposalAddress ?: destinationAddress.defaultAddress,
                            destinationAddress.fullAddress ?: destinationAddress.defaultAddress,
                            isDestinationManuallySelected
                        )
                    // No model is emitted without a selected container, though the progress flag
                    // is still cleared.
                    containerRaw?.let {
                        acceptProposalEventsFlow.emit(
                            AcceptProposalModel(
                                originEnteredLocation,
                                destinationEnteredLocation,
                                containerRaw,
                                paymentProviderNonceDetails
                            )
                        )
                    }
                }
                paymentInProgress.value = false
            } catch (exception: Exception) {
                // A payment cancel is treated as the rider backing out and shows no dialog; every
                // other exception shows the general error. Both paths clear the progress flag.
                val isCancellationException = when (exception) {
                    is PaymentCancelFlowException -> {
                        true
                    }
                    else -> {
                        false
                    }
                }
                paymentInProgress.value = false
                if (isCancellationException.not()) {
                    proposalDialogNavigator.showGeneralError()
                }
            }
        }
    }

    /**
     * Clears the payload's start-zoom-change-timer flag; onStateChanged calls this outside the
     * preschedule states.
     */
    fun disableZoomChangeTimer() {
        val payload = (getState() as ProposalState<*>?)?.payload
        payload?.isStartZoomChangeTimer = false
    }

    /**
     * The state's own visibility is used only when help and support actions are hidden and the
     * state is not one of the two proposals list states; everything else, including no
     * ProposalState, gives GONE.
     */
    fun getProposalMainViewVisibility(): Int {
        val visible = ifStateReturnOrElse(
            ProposalState::class.java,
            { castState ->
                if (!castState.payload.corePayload.isHelpSupportActionsVisible &&
                    castState !is PrescheduleProposalsListState<*> && castState !is ProposalsListState
                ) {
                    castState.visibility
                } else {
                    View.GONE
                }
            },
            View.GONE
        )
        val currentState = (getState() as ProposalState<*>?)?.javaClass
        logger.debug("getProposalMainViewVisibility visible: ${visible == View.VISIBLE}" + "state: $currentState")
        return visible!!
    }

    fun getScheduleHeader(): ScheduleHeaderUiModel {
        return sectionTypeMapper.map(rideScheduleRepository.getRideSchedule())
    }

    fun getProposalsListVisibility(): Int {
        return ifStateOfAnyReturnOrElse(
            Arrays.asList(
                ProposalsListState::class.java,
                PrescheduleProposalsListState::class.java
            ),
            { View.VISIBLE },
            View.GONE
        )
    }

    /**
     * Code 16 is the request code onActivityResult handles.
     */
    override fun getActivityRequestCodes(): List<Int> {
        val integers: MutableList<Int> = ArrayList()
        integers.add(16)
        return integers
    }

    fun getProposalSectionsFlow(): StateFlow<ProposalSections> {
        return proposalSections
    }

    /**
     * The container becomes INVISIBLE when the selected proposal has no time left, the state wants
     * it VISIBLE and elapsedTime is zero or less. With an expiry of 0.0, VISIBLE and elapsedTime 0
     * it is INVISIBLE, while an expiry of 30 keeps the state's value. 0.0 is the fallback passed
     * to resolveOrElse for the expiry.
     */
    fun getProposalsProgressContainerVisibility(): Int {
        return ifStateReturnOrElse(
            ProposalState::class.java,
            { castState ->
                val proposalsProgressContainerVisibility = castState.proposalsProgressContainerVisibility
                val timeToExpiry = ObjectUtils.resolveOrElse(
                    { castState.payload.selectedProposalContainer.proposal.timeToExpiry },
                    0.0
                )!!
                if (timeToExpiry <= 0.0 && proposalsProgressContainerVisibility == View.VISIBLE && elapsedTime <= 0L) {
                    View.INVISIBLE
                } else {
                    proposalsProgressContainerVisibility
                }
            },
            View.INVISIBLE
        )
    }

    /**
     * Applies the same rule as getProposalsProgressContainerVisibility to the progress indicator's
     * own visibility.
     */
    fun getProposalsProgressVisibility(): Int {
        return ifStateReturnOrElse(
            ProposalState::class.java,
            { castState ->
                val proposalsProgressVisibility = castState.proposalsProgressVisibility
                val timeToExpiry = ObjectUtils.resolveOrElse(
                    { castState.payload.selectedProposalContainer.proposal.timeToExpiry },
                    0.0
                )!!
                if (timeToExpiry <= 0.0 && proposalsProgressVisibility == View.VISIBLE && elapsedTime <= 0L) {
                    View.INVISIBLE
                } else {
                    proposalsProgressVisibility
                }
            },
            View.INVISIBLE
        )
    }

    /**
     * Only request code 16 is consumed and returns true. On RESULT_OK with data, each extras key
     * that names one of the four multi-leg actions is passed on, in keySet order. Any other
     * result, or missing data, passes null.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ): Boolean {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 16) {
            val multiLegFinishedActions = arrayOf(
                "CLOSE_PROPOSALS",
                "ACCEPT_PROPOSALS",
                "REQUEST_PROPOSALS_AGAIN",
                "RESET_TO_DROPOFF",
            )
            if (resultCode == Activity.RESULT_OK && data != null) {
                data.extras?.keySet()?.filter { multiLegFinishedActions.contains(it) }
                    ?.forEach { onMultiLegFinished(it) }
            } else {
                onMultiLegFinished(null)
            }
            return true
        }
        return false
    }

    fun getOptionalViewVisibility(): Int {
        return View.GONE
    }

    fun getPriceBreakdownState(): MutableState<PriceBreakdownUiModel?> {
        return priceBreakdown
    }

    fun getSelectedProposalIdFlow(): StateFlow<ProposalId?> {
        return selectedProposalId
    }

    fun getHasExpiringProposalState(): androidx.compose.runtime.State<Boolean> {
        return hasExpiringProposal
    }

    /**
     * Callback for zoom button.
     */
    override fun onZoomButtonClick(
        @Suppress("unused")
        activity: Activity,
        model: ZoomButtonModel<*>
    ) {
        // Only proposal zoom models act. The new zoom feeds the zoom state, the next-button model
        // and the map elements, and the analytics is sent only when a proposal is selected.
        if (model is ProposalZoomButtonModel) {
            val zoom = model.getTargetZoom()
            proposalZoom.value = zoom
            getSelectedProposalIdFlow().value?.let {
                ZoomButtonClickAnalyticsLog(it, zoom).send()
            }
        }
    }

    fun getIsLoadingState(): MutableState<Boolean> {
        return isLoading
    }

    fun getSectionTypesState(): androidx.compose.runtime.State<List<SectionType>> {
        return sectionTypes
    }

    override fun setZoomEnabled(z: Boolean) {
        zoomEnabled = z
    }

    override val zoomState: Flow<ZoomStateUiModel> get() {
        return zoomStateFlow
    }

    fun getTimerStateFlow(): StateFlow<TimerState> {
        return timerState
    }

    override fun getNextZoomStateButtonUiModel(): Flow<ZoomButtonUiModel> {
        return nextZoomStateButtonUiModelFlow
    }

    fun isPrescheduleExtraPassengersState(): Boolean {
        return getState() is PrescheduleExtraPassengersState<*>
    }

    /**
     * Proposals are reloaded only on a direct move from the validate-response state into the
     * prescheduled list, so returning to the list from elsewhere keeps the current sections.
     * Outside the preschedule states, a set zoom-change timer flag is turned off on any change
     * except an exit.
     */
    override fun onStateChanged(
        newState: State<*>,
        previousState: State<*>?,
        stateChangeType: SpecificStateChangeListener.StateChangeType,
    ) {
        super.onStateChanged(newState, previousState, stateChangeType)
        if (isInState(PrescheduleProposalsListState::class.java) &&
            previousState is ProcessingValidatePrescheduleRideResponseState
        ) {
            onPrescheduleProposalsReceived()
        }

        if (SpecificStateChangeListener.StateChangeType.STATE_EXITED != stateChangeType &&
            newState.statePayload is ProposalStatePayload
        ) {
            val payload = newState.statePayload as ProposalStatePayload
            if (payload.isStartZoomChangeTimer && (newState !is PrescheduleState<*>)) {
                disableZoomChangeTimer()
            }
        }
    }

    fun getIsAlternativeDeparturesVisibleState(): androidx.compose.runtime.State<Boolean> {
        return isAlternativeDeparturesVisible
    }

    override fun getMapElements(): Flow<MapElements> {
        return mapElementsFlow
    }

    fun isPrescheduleTimeslotsState(): Boolean {
        return ifStateReturnOrElse(
            PrescheduleTimeslotsState::class.java,
            { true },
            false,
        )
    }

    /**
     * Replaces the list with a new paged query filtered by the code, where null means no filter,
     * and notifies observers so they take the new LiveData.
     */
    fun loadExpenseCodes(expenseCode: String?) {
        expenseCodesPagedList = ExpenseCodesRepository().getPagedResult(expenseCode)
        notifyDataChanged()
    }

    fun onMultiLegFinished(multiLegFinishedAction: String?) {
        MultiLegFinishedActionHandler.handle(multiLegFinishedAction)
    }

    /**
     * The expiry countdown as the trip details footer shows it: the seconds left (null when no
     * countdown runs) and what closes the expiry snackbar.
     */
    class ProposalTimerUiModel(val seconds: Int?, val onDismissed: () -> Unit)

    /** The type of the selected proposal; null when none is selected. */
    class ProposalTypeModel(val type: String?)

    /** The selected proposal and its position in the proposals list, for analytics. */
    class ProposalAnalyticsData(val proposalContainer: RideProposalContainer?, val position: Int?)

    /**
     * Lazy, and shared eagerly in viewModelScope from its first access; the initial value uses the
     * timer's current remaining time. Each model's dismiss callback clears hasExpiringProposal.
     */
    val timerFlow: StateFlow<ProposalTimerUiModel> by lazy {
        timerState.map { ProposalTimerUiModel(it.remainingTime) { hasExpiringProposal.value = false } }
            .stateIn(
                viewModelScope,
                SharingStarted.Eagerly,
                ProposalTimerUiModel(timerState.value.remainingTime) { hasExpiringProposal.value = false }
            )
    }

    /** The zoom button is shown while the selected proposal's route can be shown. */
    val zoomButtonVisibleState: androidx.compose.runtime.State<Boolean>
        get() = canShowRoute

    val expirationState: Boolean
        get() = hasExpiringProposal.value

    fun proposalTypeModel(): ProposalTypeModel =
        ProposalTypeModel(getSelectedProposalContainer()?.proposal?.proposalType)

    /** Null when no proposal is selected; the position is the selected card's index among all cards. */
    val proposalAnalyticsData: ProposalAnalyticsData?
        get() {
            val container = getSelectedProposalContainer() ?: return null
            val selectedId = selectedProposalId.value
            // Non-card items such as the retry item are dropped before indexing. With items cardA,
            // retry item, cardB and cardB selected, the position is 1; an id found in no card
            // gives null.
            val position = proposalSections.value.values.flatten()
                .filterIsInstance<ProposalCardUiModel>()
                .indexOfFirst { it.getProposalId() == selectedId }
                .takeIf { selectedId != null && it >= 0 }
            return ProposalAnalyticsData(container, position)
        }

    /**
     * Delegates straight to startNoncePaymentFlow with the same arguments.
     */
    fun startPayment(
        activity: FragmentActivity,
        paymentRequest: BookingPaymentRequest,
        paymentClientsContainer: PaymentClientsContainer,
        dialogNavigator: ProposalDialogNavigator
    ) {
        startNoncePaymentFlow(activity, paymentRequest, paymentClientsContainer, dialogNavigator)
    }

}
