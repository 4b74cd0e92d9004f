/*
 * Runs the home-screen booking of a prescheduled ride: it walks the rider through up to three
 * drawer steps (extra passengers, timeslot picker, booking details) and then requests a
 * preschedule proposal. validatePrescheduledRide is the hub. The passenger and timeslot drawers
 * call it again from their callbacks, so each call re-checks the steps in order and shows only the
 * first one still pending. Once no step is pending, it copies the trip state machine's current
 * state into the repositories and sends the request in viewModelScope. A response is dispatched to
 * the state machine and logged as a pickup/dropoff analytics event, while errors go to
 * proposalFlowsHandler, whose flows this class re-exposes.
 */
package via.rider.features.timeslots.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import via.rider.LocationTypeCache
import via.rider.features.analytics.RiderAnalytics
import via.rider.features.booking_details.ui.BookingDetailsDrawerScreen
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.extra_passengers.di.repository.MultiProposalFlowHelperRepository
import via.rider.features.extra_passengers.ui.PassengersDrawerScreen
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule
import via.rider.features.service_area.usecase.GetPolygonByLocation
import via.rider.features.service_area.usecase.ServiceAreaPredicate
import via.rider.features.timeslots.analytics.ValidationRideNotAvailableEvent
import via.rider.features.timeslots.analytics.ValidationRideNotAvailableSource
import via.rider.features.timeslots.analytics.ValidationRideNotAvailableType
import via.rider.features.timeslots.ui.TimeslotsPickerDrawerScreen
import via.rider.frontend.entity.google.Geometry
import via.rider.frontend.response.ValidatePrescheduledRideResponse
import via.rider.managers.FeatureFlags
import via.rider.model.AddressType
import via.rider.model.SuggestionNameResolver
import via.rider.repository.CredentialsRepository
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.PreschedulingTimeslotsRepository
import via.rider.repository.ProposalsRepository
import via.rider.repository.RideScheduleRepository
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.analytics.events.proposal.PuDoLocationsAnalyticsParams
import via.rider.statemachine.analytics.events.proposal.PuDoRequestAnalyticsParams
import via.rider.statemachine.analytics.events.proposal.SetPuDoRequestedPrescheduledRideProposalAnalyticsLog
import via.rider.statemachine.analytics.states.prescheduling.SchedulerOpenAnalyticsSource
import via.rider.statemachine.events.activity.ClickActivityBackButtonEvent
import via.rider.statemachine.events.proposal.ValidatePreschedulesRideResponseEvent
import via.rider.statemachine.states.proposal.ProposalState
import via.rider.util.ClientInfoProvider
import via.rider.util.StateRepositoriesUpdater
import via.rider.viewmodel.InterceptedError
import via.rider.viewmodel.ProposalFlowsHandler
import via.statemachine.Event
import via.statemachine.analytics.AnalyticsContext

/**
 * All collaborators come through the constructor except the trip state machine, the repositories
 * container, the analytics context and the polygon delegate, which are fetched as process-wide
 * singletons.
 */
class HomePrescheduleTimeslotsViewModel(
    private val credentialsRepository: CredentialsRepository,
    private val clientUtil: ClientInfoProvider,
    private val proposalsRepository: ProposalsRepository,
    private val scheduleRepository: RideScheduleRepository,
    private val legacyTimeslotsRepository: PreschedulingTimeslotsRepository,
    private val proposalFlowHelperRepository: MultiProposalFlowHelperRepository,
    private val localFeatureToggleRepository: LocalFeatureToggleRepository,
    private val riderAnalyticsPuDoMetadataRepository: RiderAnalytics,
    private val drawerRouter: DrawerRouter,
    private val proposalFlowsHandler: ProposalFlowsHandler,
) : ViewModel() {

    /**
     * Shared with the rest of the app: cancelFlow and handleValidateResponse dispatch to it, and
     * the request and the analytics read its current state.
     */
    private val tripStateMachine = TripStateMachine.getInstance()
    private val repositoriesContainer = RepositoriesContainer.getInstance()

    /**
     * errors and events pass the handler's own flows through, so what reportError and
     * signalLoading publish in validatePrescheduledRide reaches observers here.
     */
    val errors: StateFlow<InterceptedError<out Throwable>?> = proposalFlowsHandler.errors
    val events: SharedFlow<Unit> = proposalFlowsHandler.loadingFlow

    /**
     * The errors of the preschedule request, as the error dialog delegates read them.
     */
    fun getInterceptedErrors(): Flow<InterceptedError<out Throwable>?> = errors

    /**
     * The drawers of the scheduling steps (passengers, timeslot picker, booking details), which this
     * view model shows through [drawerRouter]: the step's screen while it is shown, null otherwise.
     */
    fun getTimeslotsDrawerEvents(): Flow<DrawerScreen?> = drawerRouter.drawerScreen.map { screen ->
        screen.takeIf {
            // Any other screen, and null, maps to null, so collectors never see drawers that
            // belong to other flows.
            it is TimeslotsPickerDrawerScreen || it is PassengersDrawerScreen || it is BookingDetailsDrawerScreen
        }
    }

    /**
     * Both lookups read the same polygons delegate: this one decides the outside-service-area flag
     * for the destination, and the next resolves the polygon ids logged for origin and
     * destination.
     */
    private val serviceAreaLookup =
        ServiceAreaPredicate(PolygonsUpdateDelegateModule.getPolygonsUpdateDelegate())
    private val servicePolygonUseCase =
        GetPolygonByLocation(PolygonsUpdateDelegateModule.getPolygonsUpdateDelegate())
    private val analyticsContext = AnalyticsContext.getInstance()

    /**
     * Backing out is modelled as a back-button event so that the state machine itself leaves the
     * flow; every back and cancel callback in this class routes here.
     */
    fun cancelFlow() {
        tripStateMachine.dispatch(Event.Builder(ClickActivityBackButtonEvent::class.java))
    }

    /**
     * Any request exception ends the flow the same way a back press does.
     */
    fun onRequestException(exception: Exception) {
        cancelFlow()
    }

    /**
     * Clears the stored schedule before opening the picker so an earlier choice is not sent, and
     * logs the fixed ON_DEMAND_NOT_AVAILABLE source rather than search or home.
     */
    fun onBookNowClicked() {
        scheduleRepository.clear()
        drawerRouter.showDrawerScreen(
            TimeslotsPickerDrawerScreen(
                source = SchedulerOpenAnalyticsSource.ON_DEMAND_NOT_AVAILABLE,
                onTimeslotSelected = { validatePrescheduledRide() },
                onBackPressed = { cancelFlow() },
            ),
        )
    }

    /**
     * Records the confirmation in the shared flow helper before the step checks run, so it is in
     * place before the request can be built.
     */
    fun confirmTimeslotAndValidate() {
        proposalFlowHelperRepository.setTimeslotConfirmed(true)
        validatePrescheduledRide()
    }

    /**
     * Unlike onBookNowClicked, this keeps the stored schedule and picks the analytics source from
     * where the flow was opened.
     */
    fun onScheduleButtonClicked() {
        drawerRouter.showDrawerScreen(
            TimeslotsPickerDrawerScreen(
                source = resolveSchedulerSource(),
                onTimeslotSelected = { validatePrescheduledRide() },
                onBackPressed = { cancelFlow() },
            ),
        )
    }

    /**
     * A null id or one not in the three known ids sends nothing, because return@let leaves the
     * lambda before the event is built; for example "scheduled_time_not_available" opened from
     * search sends SEARCH with DEPART_TIMESLOT_NOT_AVAILABLE.
     */
    fun onAnnouncementAction(announcementId: String?) {
        announcementId?.let {
            val type = when (it) {
                PRESCHEDULE_UNAVAILABLE_ANNOUNCEMENT -> ValidationRideNotAvailableType.SCHEDULED_NOT_AVAILABLE
                ON_DEMAND_UNAVAILABLE_ANNOUNCEMENT -> ValidationRideNotAvailableType.ON_DEMAND_NOT_AVAILABLE
                TIME_UNAVAILABLE_ANNOUNCEMENT -> ValidationRideNotAvailableType.DEPART_TIMESLOT_NOT_AVAILABLE
                else -> return@let
            }
            val source = if (proposalFlowHelperRepository.isOpenedFromSearch()) {
                ValidationRideNotAvailableSource.SEARCH
            } else {
                ValidationRideNotAvailableSource.HOME
            }
            ValidationRideNotAvailableEvent(source, type).send()
        }
    }

    /**
     * The steps are checked in a fixed order (passengers, timeslot, booking details), and
     * shouldSkipSteps bypasses all three at once; each step's check must turn false once it is
     * done, or re-entry would show the same drawer again.
     */
    fun validatePrescheduledRide() {
        if (needsPassengerStep() && !proposalFlowHelperRepository.shouldSkipSteps()) {
            drawerRouter.showDrawerScreen(
                PassengersDrawerScreen(
                    isPlusOneServiceEnabled = localFeatureToggleRepository.isPlusOneTypesEnabled(),
                    onSubmitPassengers = { validatePrescheduledRide() },
                ),
            )
            // Returning here keeps it to one drawer per call; the next step is reached only
            // through the drawer's own callback.
            return
        }

        if (needsTimeslotPicker() && !proposalFlowHelperRepository.shouldSkipSteps()) {
            drawerRouter.showDrawerScreen(
                TimeslotsPickerDrawerScreen(
                    source = resolveSchedulerSource(),
                    onTimeslotSelected = { validatePrescheduledRide() },
                    onBackPressed = { cancelFlow() },
                ),
            )
            return
        }

        if (needsRideDetailsStep() && !proposalFlowHelperRepository.shouldSkipSteps()) {
            drawerRouter.showDrawerScreen(
                BookingDetailsDrawerScreen(
                    onCancel = { cancelFlow() },
                ),
            )
            // The booking details drawer gets only a cancel callback, so no call back into this
            // method is made from this drawer.
            return
        }

        // City, concessions and travel reason below are read from the container, so it must be
        // synced from the current state before the request is built.
        val state = tripStateMachine.state
        StateRepositoriesUpdater.update(state, repositoriesContainer)

        // Loading is signalled before the request starts; the coroutine is cancelled with the view
        // model, and a null error passed to the failure callback is ignored.
        viewModelScope.launch {
            proposalFlowsHandler.signalLoading()
            proposalsRepository.requestPrescheduleProposal(
                this,
                credentialsRepository.credentials.orElse(null),
                clientUtil.createClientInfo(),
                repositoriesContainer.cityRepository.getCityId(),
                proposalFlowHelperRepository.getCorePayload(),
                repositoriesContainer.concessionPlusOneResponseManager.getSelectedConcessions(),
                repositoriesContainer.travelReasonRepository.lastTravelReason,
                scheduleRepository.getRideSchedule(),
                legacyTimeslotsRepository.getSelectedTimeslotMethod(),
                { response -> handleValidateResponse(response!!) },
                { error ->
                    error?.let { proposalFlowsHandler.reportError(it) }
                },
            )
        }
    }

    /**
     * SEARCH when the flow was opened from search, otherwise HOME; both timeslot pickers except
     * the book-now one use this.
     */
    private fun resolveSchedulerSource(): SchedulerOpenAnalyticsSource {
        return if (proposalFlowHelperRepository.isOpenedFromSearch()) {
            SchedulerOpenAnalyticsSource.SEARCH
        } else {
            SchedulerOpenAnalyticsSource.HOME
        }
    }

    /**
     * Needed only when the travel-reason popup or pickup/dropoff notes are enabled and booking
     * details are not yet completed.
     */
    private fun needsRideDetailsStep(): Boolean {
        return (
                localFeatureToggleRepository.isShowTravelReasonPopup() ||
                    localFeatureToggleRepository.isPickupAndDropoffNotesEnabled()
                ) &&
            !proposalFlowHelperRepository.isBookingDetailsCompleted()
    }

    /**
     * With plus-one types on and the extra step allowed, the answer is the passengers-step flag
     * inverted. The second branch is reached only when plus-one types are off: for example, a
     * maximum of 4 with a plus-one count of null (read as 0) gives 4 > 1 and 0 < 1, so true.
     * Plus-one on but the step not allowed gives false.
     */
    private fun needsPassengerStep(): Boolean {
        return if (localFeatureToggleRepository.isPlusOneTypesEnabled() &&
            localFeatureToggleRepository.isAddExtraPassengerStepAllowed()
        ) {
            !proposalFlowHelperRepository.getPassengersStepCompleted().value
        } else if (!localFeatureToggleRepository.isPlusOneTypesEnabled() ||
            localFeatureToggleRepository.isAddExtraPassengerStepAllowed()
        ) {
            localFeatureToggleRepository.getMaxAllowedPassengersCount() > DEFAULT_MAX_PASSENGERS &&
                (
                    repositoriesContainer
                        .concessionPlusOneResponseManager
                        .getPlusOneCount()
                        .value
                        ?: 0
                    ) < 1
        } else {
            false
        }
    }

    /**
     * A timeslot must be picked only when the offered booking types include scheduled but not
     * immediate and no timeslot is selected yet; offering both types skips the picker.
     */
    private fun needsTimeslotPicker(): Boolean {
        return legacyTimeslotsRepository.containsScheduleBookingType() &&
            !legacyTimeslotsRepository.containsImmediateBookingType() &&
            !proposalFlowHelperRepository.isTimeslotSelected()
    }

    private fun handleValidateResponse(response: ValidatePrescheduledRideResponse) {
        tripStateMachine.dispatch(
            Event.Builder(ValidatePreschedulesRideResponseEvent::class.java)
                .setPayload(response),
        )

        // A null or empty proposal list yields a null passenger count in the analytics event
        // instead of failing.
        val proposal = response.proposals?.takeIf { it.isNotEmpty() }?.first()
        sendPuDoRequestedAnalytics(response.uuid, proposal?.rideInfo?.passengers)
    }

    private fun sendPuDoRequestedAnalytics(
        responseUuid: String?,
        passengers: Int?,
    ) {
        // Outside a ProposalState the payload is null, so every location field below becomes null;
        // the latitude and longitude are then logged as the text "null".
        val tripState = tripStateMachine.state as? ProposalState<*>
        val payload = tripState?.payload
        // The ride type comes from the cached dropoff location type, with APPROXIMATE as the
        // fallback.
        val rideType = LocationTypeCache.getInstance().getLocationType(AddressType.DROPOFF)
            ?: Geometry.GoogleLocationType.APPROXIMATE

        val originLatLng = payload?.corePayload?.originLatLng
        val destinationLatLng = payload?.corePayload?.destinationLatLng
        // The destination is the only location checked against the service area; the result is
        // logged as "True" or "False".
        val isOutsideServiceArea = serviceAreaLookup.invoke(
            destinationLatLng?.googleStyleLatLng,
        )
        // Each count below is passed as a pickup value then a dropoff value, for search, selection
        // and map-move in turn.
        val pickupMetadata = riderAnalyticsPuDoMetadataRepository.getPickupMetadata()
        val dropoffMetadata = riderAnalyticsPuDoMetadataRepository.getDropoffMetadata()

        // When no polygon matches a location, its polygon id is logged as INVALID_ID, "-1".
        // modeFlow is the literal text "null" outside kiosk mode.
        SetPuDoRequestedPrescheduledRideProposalAnalyticsLog(
            responseUuid,
            passengers,
            PuDoLocationsAnalyticsParams(
                originAddress = payload?.corePayload?.originAddress?.proposalAddress,
                originLatitude = originLatLng?.lat.toString(),
                originLongitude = originLatLng?.lng.toString(),
                originPolygonID = servicePolygonUseCase.getPolygonByLocation(
                    location = originLatLng?.googleStyleLatLng,
                    shouldPreferManualSelection = true,
                )?.id?.toString() ?: INVALID_ID.toString(),
                originSuggestionName = SuggestionNameResolver.resolve(
                    payload?.corePayload?.selectedOriginSuggestion,
                ),
                destinationAddress = payload?.corePayload?.destinationAddress?.proposalAddress,
                destinationLatitude = destinationLatLng?.lat.toString(),
                destinationLongitude = destinationLatLng?.lng.toString(),
                destinationPolygonID =
                servicePolygonUseCase
                    .getPolygonByLocation(
                        destinationLatLng?.googleStyleLatLng,
                        true,
                    )?.id
                    ?.toString() ?: INVALID_ID.toString(),
                destinationSuggestionName =
                SuggestionNameResolver.resolve(
                    payload?.corePayload?.selectedDestinationSuggestion,
                ),
            ),
            PuDoRequestAnalyticsParams(
                isOutsideServiceArea = if (isOutsideServiceArea) "True" else "False",
                isDeepLink = if (payload?.proposalDeeplink != null) "True" else "False",
                modeFlow = if (FeatureFlags.isKioskMode()) "kiosk" else "null",
                proposalFlow = "standard",
                rideType = rideType.name,
            ),
            pickupMetadata.getSearchCount(),
            dropoffMetadata.getSearchCount(),
            pickupMetadata.getSelectionCount(),
            dropoffMetadata.getSelectionCount(),
            pickupMetadata.getMapMoveCount(),
            dropoffMetadata.getMapMoveCount(),
            analyticsContext.getParametersForAnalyticsLog(
                SetPuDoRequestedPrescheduledRideProposalAnalyticsLog::class.java,
            ),
        ).send()
    }

    /**
     * DEFAULT_MAX_PASSENGERS sets the limit that the maximum allowed passengers must exceed for
     * the passenger step to be needed; the three announcement ids are the only values
     * onAnnouncementAction reacts to.
     */
    companion object {
        private const val DEFAULT_MAX_PASSENGERS = 1
        private const val INVALID_ID = -1
        private const val PRESCHEDULE_UNAVAILABLE_ANNOUNCEMENT = "scheduled_ride_not_available"
        private const val ON_DEMAND_UNAVAILABLE_ANNOUNCEMENT = "on_demand_ride_not_available"
        private const val TIME_UNAVAILABLE_ANNOUNCEMENT = "scheduled_time_not_available"
    }
}
