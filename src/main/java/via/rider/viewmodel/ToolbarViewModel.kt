/*
 * Works out what the rider map toolbar shows (menu, back, payment, badge and WAV buttons) from the
 * trip state machine's current state and the current ride state, and turns toolbar clicks into
 * state-machine events. Two flows exposed as LiveData recompute the menu-button and payment
 * visibilities on each emission of their sources. Account emissions, inbox-count bus events and
 * the two handled activity results call notifyDataChanged so the plain getters are read again.
 * onStateChanged drives two request chains: entering a WAV requesting state runs toggleWav
 * (profile update, account refetch, feature toggles, then a response event and a message dialog);
 * a CHANGE_PROFILES payload with PENDING status runs changePersona, and SUCCESS sets a one-shot
 * flag. Bus registration in init is undone in onCleared.
 */
package via.rider.viewmodel

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.annotation.DrawableRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.account.data_manager.AccountManager
import via.rider.activities.MapActivity
import via.rider.activities.listeners.MailingListListener
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.dialog.dialogs.ConfirmDialogFragment
import via.rider.eventbus.event.InboxCountChangedEvent
import via.rider.features.extra_passengers.di.module.ExtraPassengersModule
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.liveactivity.entities.CurrentRideState
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.features.liveactivity.manager.isAnyOf
import via.rider.features.proposal.di.ProposalDiModule
import via.rider.features.timeslots.state.TimeslotsState
import via.rider.frontend.RiderFrontendConsts
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.entity.rider.WavInfo
import via.rider.frontend.error.AuthError
import via.rider.frontend.request.FeatureTogglesRequest
import via.rider.frontend.response.ChoosePersonaResponse
import via.rider.frontend.response.FeatureTogglesResponse
import via.rider.frontend.response.GetAccountResponse
import via.rider.frontend.response.UpdateProfileResponse
import via.rider.infra.entity.announcement.AnnouncementButtonAction
import via.rider.infra.frontend.error.APIError
import via.rider.infra.logging.ViaLogger
import via.rider.infra.model.RequestFailureInvestigation
import via.rider.infra.utils.ObjectUtils
import via.rider.interfaces.IPayloadWithPaymentView
import via.rider.managers.FeatureFlags
import via.rider.repository.ProfilesRepository
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.AuthErrorEvent
import via.rider.statemachine.events.activity.ClickActivityBackButtonEvent
import via.rider.statemachine.events.proposal.ClickCancelPrescheduleProposalButtonEvent
import via.rider.statemachine.events.toolbar.ChangePersonaErrorEvent
import via.rider.statemachine.events.toolbar.ChangePersonaRequestSent
import via.rider.statemachine.events.toolbar.ClickNegativeWavConfirmationEvent
import via.rider.statemachine.events.toolbar.ClickPositiveWavConfirmationEvent
import via.rider.statemachine.events.toolbar.ClickToolbarWavButtonEvent
import via.rider.statemachine.events.toolbar.PaymentMethodClickedEvent
import via.rider.statemachine.events.toolbar.PersonaChangeResponseEvent
import via.rider.statemachine.events.toolbar.ProfileSwitcherClickedEvent
import via.rider.statemachine.events.toolbar.WavToggleUpdateErrorEvent
import via.rider.statemachine.events.toolbar.WavToggleUpdateResponseEvent
import via.rider.statemachine.isAnyOfStates
import via.rider.statemachine.payload.PaymentViewPayload
import via.rider.statemachine.payload.PaymentViewPayload.PersonaChangeStatus
import via.rider.statemachine.states.AuthErrorState
import via.rider.statemachine.states.BaseRiderTripState
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.idle.RequestingManualSelectionDestinationPolygonState
import via.rider.statemachine.states.idle.RequestingManualSelectionOriginPolygonState
import via.rider.statemachine.states.idle.RequestingWavToggleInDestinationState
import via.rider.statemachine.states.idle.RequestingWavToggleInOriginState
import via.rider.statemachine.states.idle.RequestingWavToggleInSetOnMapDestinationState
import via.rider.statemachine.states.idle.RequestingWavToggleInSetOnMapOriginState
import via.rider.statemachine.states.idle.ShowManualSelectionDestinationState
import via.rider.statemachine.states.idle.ShowManualSelectionOriginState
import via.rider.statemachine.states.idle.WavToggleConfirmationDialogState
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState
import via.rider.statemachine.states.interfaces.IdlePublicTransportationTimetableInterface
import via.rider.statemachine.states.interfaces.SetOnMapInterface
import via.rider.statemachine.states.proposal.ProposalState
import via.rider.statemachine.states.proposal.ProposalsListState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleProposalsListState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleState
import via.rider.statemachine.states.proposal.preschedule.RequestingValidatePrescheduledRideState
import via.rider.util.AnnouncementDialogHelper
import via.rider.util.ClientInfoProvider
import via.rider.util.findFragmentActivityFromView
import via.rider.util.ProfileUtils
import via.smvvm.UiAction
import via.statemachine.Event
import via.statemachine.State
import via.statemachine.interfaces.SpecificStateChangeListener

/**
 * The RideStateReader is used both for the ride-state flow and for reading the ride status
 * directly, and is passed on to each ProfilesRepository built in changePersona.
 */
class ToolbarViewModel(
    application: Application,
    private val currentRideStateRepository: RideStateReader
) : ViaRiderStateMachineViewModel<BaseRiderTripState<*>>(application) {
    /**
     * The value held by this manager's data flow is cast to GetAccountResponse by toggleWav and
     * currentWavInfo, so WAV state is read fresh on every access rather than cached here.
     */
    private var accountDataManager = AccountManager.getInstance()
    /**
     * Read by onBackClicked to decide whether the extra-passenger states are set before back
     * handling.
     */
    private val featureToggleRepository = RepositoriesContainer.getInstance().featureToggleRepository

    private val tripStateMachine = TripStateMachine.getInstance()

    /**
     * Combining both flows means an emission from either recomputes the value; the state-machine
     * element of the pair is dropped because computeHamburgerVisibility reads currentState itself,
     * so that flow acts only as a trigger. distinctUntilChanged turns emissions such as VISIBLE,
     * VISIBLE, GONE into VISIBLE, GONE.
     */
    private val hamburgerMenuButtonVisibilityFlow: Flow<Int> =
        combine(
            currentRideStateRepository.rideStateFlow,
            tripStateMachine.currentStateFlow,
            ::Pair
        )
            .map { (rideState, _) ->
                computeHamburgerVisibility(rideState)
            }
            .distinctUntilChanged()
    /**
     * asLiveData collects the flow only while the LiveData has an active observer.
     */
    val menuButtonVisibility: LiveData<Int> = hamburgerMenuButtonVisibilityFlow.asLiveData()
    /**
     * Its loadingState and submittingState are set by onBackClicked.
     */
    private val extraPassengersRepository: ExtraPassengersRepository =
        ExtraPassengersModule.createRepository(application)

    /**
     * Kotlin runs initializers and init blocks in textual order, so the flow collected by
     * observeMenuButtonVisibility must be declared above this block; properties declared below it
     * are not yet set while it runs. The bus registration here must stay paired with the
     * unregister in onCleared.
     */
    init {
        getBusProvider().register(this)
        observeGetAccountResponse()
        observeMenuButtonVisibility()
    }

    /**
     * Only the ride state is used from the triple; state-machine and account emissions just force
     * a recompute, because getPaymentVisibility reads the state machine itself.
     */
    private val paymentViewVisibilityFlow: Flow<Int> =
        combine(
            tripStateMachine.currentStateFlow,
            currentRideStateRepository.rideStateFlow,
            accountDataManager.data,
            ::Triple
        )
            .map { (_, rideState, _) -> getPaymentVisibility(rideState) }
            .distinctUntilChanged()

    val paymentViewVisibility: LiveData<Int> = paymentViewVisibilityFlow.asLiveData()
    /**
     * Set to true by handlePersonaChangeStatus on SUCCESS and cleared by the first
     * consumePersonaChangeSuccess call that sees it.
     */
    private var personaChangeSucceeded = false

    /**
     * Every account emission, repeated values included, leads to one notifyDataChanged call, so
     * getters such as wavIconResource and wavTalkbackLabel are read again after the account
     * changes.
     */
    private fun observeGetAccountResponse() {
        // This collector runs in viewModelScope, so it is cancelled when the view model is
        // cleared.
        viewModelScope.launch(Dispatchers.IO) {
            AccountManager.getInstance().data.collect {
                // Collection runs on the IO dispatcher, so the callback is moved to the main
                // thread first.
                withContext(Dispatchers.Main) {
                    notifyDataChanged()
                }
            }
        }
    }

    /**
     * This collector only logs. Because the combined flow is cold, it runs its own combine
     * alongside the one started by menuButtonVisibility.
     */
    private fun observeMenuButtonVisibility() {
        viewModelScope.launch {
            hamburgerMenuButtonVisibilityFlow.collect { visibility ->
                LOGGER.debug("Updating Hamburger Menu Button Visibility: $visibility")
            }
        }
    }

    /**
     * The ride status is checked first, so an ACCEPTED or BOARDED ride shows the menu button in
     * any trip state. For example, BOARDED with the state machine in a ProposalState gives
     * VISIBLE. Without such a ride, the listed proposal, timetable, set-on-map and
     * manual-selection states hide it, and every other state shows it.
     */
    private fun computeHamburgerVisibility(currentRideState: CurrentRideState): Int {
        val s: State<*>?
        s = currentState

        if(currentRideState.detailsRideStatus.isAnyOf(RideStatus.ACCEPTED, RideStatus.BOARDED)){
            return View.VISIBLE
        }
        if(s is ProposalState || s is IdlePublicTransportationTimetableInterface ||
            s is SetOnMapInterface || s is ShowManualSelectionOriginState ||
            s is ShowManualSelectionDestinationState || s is RequestingManualSelectionOriginPolygonState ||
            s is RequestingManualSelectionDestinationPolygonState
        ) return View.GONE

        return View.VISIBLE
    }

    /**
     * Sends the persona change request inside withCredentials. Its response and error callbacks
     * come back through onChangePersonaResponse and onChangePersonaError as state-machine events.
     */
    private fun changePersona(accessFromScreen: AccessFromScreenEnum?) {
        withCredentials { whoAmI: WhoAmI ->
            val currentRiderProfile = ProfileUtils.getCurrentPersonaInfo()
            // A desired persona must already be set before a PENDING change reaches here; the
            // non-null assertion throws otherwise.
            val desiredRiderProfile = ProfileUtils.getDesiredPersonaInfo()!!
            val profilesRepository = ProfilesRepository(currentRideStateRepository)
            val cityId = getRepositoriesContainer().getCityRepository().getCityId()
            profilesRepository.changePersona(whoAmI, cityId, ClientInfoProvider(getApplication<Application>()).createClientInfo(), currentRiderProfile,
                desiredRiderProfile, accessFromScreen,
                { response: ChoosePersonaResponse -> onChangePersonaResponse(response) },
                  { error: APIError -> onChangePersonaError(error) })
        }
        // This dispatch is outside the withCredentials block, so it happens as soon as that call
        // returns, not when the server answers.
        stateMachine.dispatch(Event.Builder(ChangePersonaRequestSent::class.java))
    }

    /**
     * Auth errors go out as AuthErrorEvent; any other error, null included, is dispatched as
     * ChangePersonaErrorEvent with the error as payload.
     */
    private fun onChangePersonaError(apiError: APIError?) {
        if (apiError is AuthError) {
            sendEventWithPayload(AuthErrorEvent::class.java, apiError)
        } else {
            stateMachine.dispatch(
                Event.Builder(ChangePersonaErrorEvent::class.java).setPayload(apiError)
            )
        }
    }

    private fun onChangePersonaResponse(response: ChoosePersonaResponse?) {
        stateMachine.dispatch(
            Event.Builder(PersonaChangeResponseEvent::class.java).setPayload(response)
        )
    }

    /**
     * These are the two request codes that onActivityResult reacts to.
     */
    override fun getActivityResultCodes(): List<Int> {
        return listOf(
            MapActivity.ACTIVITY_REQUEST_CODE_EDIT_PROFILE,
            MapActivity.ACTIVITY_REQUEST_CODE_MY_NEXT_JOURNEYS
        )
    }

    /**
     * The extra-passenger states are set before any other check, so they are set even when nothing
     * below handles the back press. Enabled dispatcher callbacks on the host activity take
     * priority and end the method. Otherwise the timeslot, proposal-list and
     * prescheduled-validation states go through the proposal back navigator, which needs a
     * non-null activity, and PrescheduleState is cancelled by event. In any other state nothing
     * more happens.
     */
    fun onBackClicked(view: View) {
        if (featureToggleRepository.isAddExtraPassengerStepAllowed()) {
            extraPassengersRepository.loadingState.value = true
            extraPassengersRepository.submittingState.value = true
        }
        val activity = view.findFragmentActivityFromView()
        if (activity != null) {
            if (activity.onBackPressedDispatcher != null && activity.onBackPressedDispatcher.hasEnabledCallbacks())
            {
                activity.onBackPressed()
                return
            }
        }
        if (ObjectUtils.isInstanceOfAny(
                currentState, TimeslotsState::class.java,
                PrescheduleProposalsListState::class.java, ProposalsListState::class.java,
                RequestingValidatePrescheduledRideState::class.java
            )
        ) {
            if (activity != null) {
                ProposalDiModule.getInstance(activity).getBackNavigator().navigateBack()
            }
        } else if (currentState is PrescheduleState) {
            // Goes through the trip state machine singleton instead of stateMachine.
            tripStateMachine.dispatch(ClickCancelPrescheduleProposalButtonEvent::class.java)
        }
    }

    fun onActivityBackClicked(view: View) {
        sendEvent(ClickActivityBackButtonEvent::class.java)
    }

    fun onDrawerToggleClicked(view: View) {
        // The drawer is toggled by whoever handles this named UI action; the view model does not
        // touch the drawer.
        postUiAction(UiAction("activity_toggle_drawer_action"))
    }

    /**
     * Both handled codes only refresh the bound data; false is returned for every request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        when (requestCode) {
            MapActivity.ACTIVITY_REQUEST_CODE_MY_NEXT_JOURNEYS -> notifyDataChanged()
            MapActivity.ACTIVITY_REQUEST_CODE_EDIT_PROFILE -> notifyDataChanged()
        }
        return false
    }

    /**
     * Picks the screen to report before dispatching the click event. For example, BOARDED gives
     * InRide, ACCEPTED gives WaitForRide, and any other status gives SetPickup.
     */
    fun onPaymentMethodClicked(): AccessFromScreenEnum {
        val rideState = currentRideStateRepository.rideState
        val currentRideAccessScreen = when (rideState.detailsRideStatus) {
            RideStatus.ACCEPTED -> AccessFromScreenEnum.WaitForRide
            RideStatus.BOARDED -> AccessFromScreenEnum.InRide
            else -> AccessFromScreenEnum.SetPickup
        }
        stateMachine.dispatch(Event.Builder(PaymentMethodClickedEvent::class.java))
        return currentRideAccessScreen
    }

    fun onProfileSwitcherClicked() {
        stateMachine.dispatch(Event.Builder(ProfileSwitcherClickedEvent::class.java))
    }

    fun onWavButtonClicked(view: View) {
        sendEvent(ClickToolbarWavButtonEvent::class.java)
    }

    /**
     * One-shot read: after a SUCCESS, the first call returns true and clears the flag, and later
     * calls return false until the next SUCCESS.
     */
    fun consumePersonaChangeSuccess(): Boolean {
        val wasSucceeded = personaChangeSucceeded
        if (wasSucceeded) {
            personaChangeSucceeded = false
        }
        return wasSucceeded
    }

    fun isProposalState(): Boolean {
        return currentState is ProposalState
    }

    /**
     * The base handler runs first. An entered AuthErrorState returns early, so neither the WAV
     * handling nor the payment payload is processed for it. The WAV branches and the payment
     * payload check are independent, so one state change can both start WAV work and post a
     * payment action.
     */
    override fun onStateChanged(
        newState: State<*>,
        previousState: State<*>?,
        stateChangeType: SpecificStateChangeListener.StateChangeType
    ) {
        super.onStateChanged(newState, previousState, stateChangeType)
        if (isCurrentStateEntered(AuthErrorState::class.java)) {
            val authErrorState = currentState as AuthErrorState
            LOGGER.info("We got an Auth Error. Let TripGlobalViewModel handle it")
            return
        }
        // Entering the confirmation state shows a cancelable dialog. Its OK and Cancel buttons
        // send the positive or negative confirmation event, which moves the state machine on.
        if (isCurrentStateEntered(WavToggleConfirmationDialogState::class.java)) {
            postUiAction(
                UiAction("show_api_error_action", ConfirmDialogFragment.builder()
                    .setCancelable(true)
                    .setMessage(ViaRiderApplication.getInstance().getLocalizedResources().getString(R.string.wav_toggle_confirmation_text))
                    .setPositiveText(ViaRiderApplication.getInstance().getLocalizedResources().getString(R.string.ok))
                    .setPositiveListener { di, i -> onWavConfirmPositive(di, i) }
                    .setNegativeText(ViaRiderApplication.getInstance().getLocalizedResources().getString(R.string.cancel))
                    .setNegativeListener { di, i -> onWavConfirmNegative(di, i) }
                    .build()))
        } else if (isCurrentStateEntered(RequestingWavToggleInOriginState::class.java) || isCurrentStateEntered(
                RequestingWavToggleInDestinationState::class.java
            ) || isCurrentStateEntered(RequestingWavToggleInSetOnMapOriginState::class.java) || isCurrentStateEntered(
                RequestingWavToggleInSetOnMapDestinationState::class.java
            )
        ) {
            // Runs when any one of the four WAV requesting states is entered, after the user
            // confirmed in the dialog above.
            toggleWav()
        }
        // Only states whose payload carries a non-null payment view payload reach the payment
        // handling. OPEN_PAYMENT opens payment methods for the given screen, and CHANGE_PROFILES
        // passes its status to handlePersonaChangeStatus.
        if (newState.payload is IPayloadWithPaymentView) {
            val paymentViewPayload = (newState.payload as IPayloadWithPaymentView).paymentViewPayload
            if (paymentViewPayload != null) {
                if (PaymentViewPayload.PaymentViewAction.OPEN_PAYMENT == paymentViewPayload.paymentViewAction) {
                    postUiAction(
                        UiAction(
                            "activity_open_payment_methods",
                            paymentViewPayload.accessFromScreenEnum
                        )
                    )
                } else if (PaymentViewPayload.PaymentViewAction.CHANGE_PROFILES == paymentViewPayload.paymentViewAction) {
                    val accessFromScreenEnum = paymentViewPayload.accessFromScreenEnum
                    val status = paymentViewPayload.personaChangeStatus
                    handlePersonaChangeStatus(accessFromScreenEnum, status)
                }
            }
        }
    }

    private fun onWavConfirmPositive(dialog: DialogInterface?, which: Int) {
        sendEvent(ClickPositiveWavConfirmationEvent::class.java)
    }

    private fun onWavConfirmNegative(dialog: DialogInterface?, which: Int) {
        sendEvent(ClickNegativeWavConfirmationEvent::class.java)
    }

    /**
     * Flips the rider profile's WAV flag to the opposite of the current account's wavInfo. For
     * example, isWav true gives setWavRequired(false). The non-null assertion on currentWavInfo
     * only runs when a rider profile exists. The update request is sent with the profile as read,
     * null included.
     */
    private fun toggleWav() {
        val getAccountResponse = accountDataManager.data.value as GetAccountResponse?
        val riderAccount = getAccountResponse?.riderAccount
        val riderProfile = riderAccount?.riderProfile
        if (riderProfile != null) {
            riderProfile.setWavRequired(!currentWavInfo!!.isWav)
        }
        ProfileUtils.updateRiderProfile(
            getCredentialsOrPostNoAuth(),
            getCurrentCityId(),
            getClientDetails(),
            riderProfile,
            object : MailingListListener {
                // On success the account is fetched again from the network on the IO dispatcher
                // and awaited on the main thread. The fresh account result is then passed with the
                // update response to requestFeatureToggles.
                override fun onSuccess(updateProfileResponse: UpdateProfileResponse) {
                    LOGGER.debug("WAVToggle: state changed")
                    viewModelScope.launch(Dispatchers.Main) {
                        try {
                            val result = async(Dispatchers.IO) {
                                accountDataManager.getNetwork(
                                    true,
                                    failureInvestigation = RequestFailureInvestigation(
                                        this::class.java,
                                        "WavToggle: onCheckedChanged, success"
                                    )
                                )
                            }.await()
                            requestFeatureToggles(
                                result.result,
                                updateProfileResponse
                            )
                        } catch (e: AuthError) {
                            sendEventWithPayload(AuthErrorEvent::class.java, e)
                        } catch (e: Exception) {
                            sendEvent(WavToggleUpdateErrorEvent::class.java)
                        }
                    }
                }

                // The error is handled by the first matching case: auth error, then valid
                // announcement, then non-empty frontend error, then a plain error event. In both
                // dialog cases the error event is sent only from the positive button listener,
                // which is the only listener they set.
                override fun onError(error: APIError) {
                    LOGGER.warning("WAVToggle: can't change state", error)
                    if (error is AuthError) {
                        sendEventWithPayload(AuthErrorEvent::class.java, error)
                    } else if (AnnouncementDialogHelper.isValid(error.announcement)) {
                        // Show error message from API
                        var buttonText = ViaRiderApplication.getInstance().getLocalizedResources().getString(R.string.ok)
                        // The label starts as the localized OK. The loop does not stop at the
                        // first match, so the last DISMISS button wins; for buttons labelled
                        // "Close" and "Got it", both DISMISS, the dialog shows "Got it".
                        if (error.announcement.buttons != null && !error.announcement.buttons.isEmpty()) {
                            for (button in error.announcement.buttons) {
                                if (AnnouncementButtonAction.DISMISS == button.action) {
                                    buttonText = button.label
                                }
                            }
                        }

                        postUiAction(UiAction("show_api_error_action", ConfirmDialogFragment.builder()
                            .setCancelable(true)
                            .setMessage(error.announcement.body)
                            .setPositiveText(buttonText)
                            .setPositiveListener { dialog, which -> sendEventWithPayload(WavToggleUpdateErrorEvent::class.java, error) }
                            .build()))
                    } else if (!TextUtils.isEmpty(error.frontendError)) {
                        // Show basic frontend error dialog
                        postUiAction(UiAction("show_api_error_action", ConfirmDialogFragment.builder()
                            .setCancelable(true)
                            .setMessage(error.frontendError)
                            .setPositiveText(ViaRiderApplication.getInstance().getLocalizedResources().getString(R.string.ok))
                            .setPositiveListener { dialog, which -> sendEventWithPayload(WavToggleUpdateErrorEvent::class.java, error) }
                            .build()))
                    } else {
                        sendEventWithPayload(WavToggleUpdateErrorEvent::class.java, error)
                    }
                }
            })
    }

    /**
     * The success callback keeps both earlier responses, so onFeatureTogglesReceived can send the
     * refetched account and show the profile update message once toggles arrive. The failure
     * investigation labels this request.
     */
    private fun requestFeatureToggles(
        accountResponse: GetAccountResponse,
        updateProfileResponse: UpdateProfileResponse
    ) {
        FeatureTogglesRequest(
            getCredentialsOrPostNoAuth(),
            getCurrentCityId(),
            getClientDetails(),
            RiderFrontendConsts.SUPPORTED_PAYMENT_METHODS,
            { response: FeatureTogglesResponse? ->
                onFeatureTogglesReceived(
                    accountResponse,
                    updateProfileResponse,
                    response
                )
            }
        ) { error: APIError? -> onFeatureTogglesError(error) }
            .setFailureInvestigation(
                RequestFailureInvestigation(
                    ToolbarViewModel::class.java,
                    "requestFeatureToggles"
                )
            )
            .send()
    }

    /**
     * The toggles are saved before the response event is sent, so the repository already holds
     * them when the event goes out. A null response fails the non-null assertion. The dialog then
     * shows the update response message with a single OK button.
     */
    private fun onFeatureTogglesReceived(
        accountResponse: GetAccountResponse,
        updateProfileResponse: UpdateProfileResponse,
        response: FeatureTogglesResponse?
    ) {
        getRepositoriesContainer().featureToggleRepository
            .save(response!!)
        sendEventWithPayload(WavToggleUpdateResponseEvent::class.java, accountResponse)
        postUiAction(UiAction("show_api_error_action", ConfirmDialogFragment.builder()
            .setCancelable(true)
            .setMessage(updateProfileResponse.message)
            .setPositiveText(ViaRiderApplication.getInstance().getLocalizedResources().getString(R.string.ok))
            .build()))
    }

    /**
     * Mirrors the other error handlers: auth errors become AuthErrorEvent and anything else
     * WavToggleUpdateErrorEvent without payload.
     */
    private fun onFeatureTogglesError(error: APIError?) {
        if (error is AuthError) {
            sendEventWithPayload(
                AuthErrorEvent::class.java,
                error
            )
        } else {
            sendEvent(WavToggleUpdateErrorEvent::class.java)
        }
    }

    /**
     * Read from the current account value on every access; null when no account is loaded or the
     * account has no wavInfo.
     */
    private val currentWavInfo: WavInfo?
        get() {
            val getAccountResponse = accountDataManager.data.value as GetAccountResponse?
            return getAccountResponse?.wavInfo
        }

    /**
     * PENDING starts the server request and SUCCESS sets the one-shot flag. Any other status, null
     * included, is ignored here; a SENT status is reported by isPaymentViewSent instead.
     */
    private fun handlePersonaChangeStatus(
        accessFromScreen: AccessFromScreenEnum?,
        personaChangeStatus: PersonaChangeStatus?
    ) {
        when (personaChangeStatus) {
            PersonaChangeStatus.PENDING -> {
                // Launch server-api request to change persona
                changePersona(accessFromScreen)
            }
            PersonaChangeStatus.SUCCESS -> personaChangeSucceeded = true
            else -> {}
        }
    }

    /**
     * Undoes the bus registration made in init, so this view model stops receiving inbox count
     * events after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        getBusProvider().unregister(this)
    }

    /**
     * Lowest priority, so on the main thread this runs after any higher-priority subscriber to the
     * same event, then refreshes the bound badge.
     */
    @Subscribe(priority = Int.MIN_VALUE, threadMode = ThreadMode.MAIN)
    fun onInboxCountChange(countEvent: InboxCountChangedEvent?) {
        notifyDataChanged()
    }

    /**
     * Visible when either count is positive. For example, 0 prescheduled rides and 3 inbox
     * messages gives VISIBLE; 0 and 0 gives GONE.
     */
    fun getInboxBadgeVisibility(): Int {
        return if (RepositoriesContainer.getInstance().menuBadgeRepository.prescheduledRidesCount > 0 || RepositoriesContainer.getInstance().menuBadgeRepository.inboxMessagesCount > 0) View.VISIBLE else View.GONE
    }

    /**
     * Depends only on the feature flag, not on trip or ride state.
     */
    fun getToolbarActionButtonVisibility(): Int {
        return if (FeatureFlags.TOOLBAR_ACTION_BUTTON.isEnabled()) View.VISIBLE else View.GONE
    }

    /** The menu badge, as the map screen binds it: same as [getInboxBadgeVisibility]. */
    fun getBadgeVisibility(): Int = getInboxBadgeVisibility()

    /** The logout button is only offered on kiosk devices. */
    fun getLogoutButtonVisibility(): Int = if (FeatureFlags.isKioskMode()) View.VISIBLE else View.GONE

    /** Same as [wavButtonVisibility]. */
    fun getWavVisibility(): Int = wavButtonVisibility

    /**
     * The checks run in order: set-on-map states, then the four manual-selection states, then
     * timetable states, with GONE when none match. Each fallback is an ordinary argument, so the
     * inner lookups are evaluated before the outer one runs. Every matching branch yields VISIBLE
     * through the helpers below.
     */
    val backButtonVisibilityForMap: Int
        get() = ifInterfaceReturnOrElse<SetOnMapInterface, Int>(
            SetOnMapInterface::class.java,
            { somi -> visibilityForSetOnMap(somi) },
            ifStateOfAnyReturnOrElse(
                listOf(
                    ShowManualSelectionOriginState::class.java,
                    ShowManualSelectionDestinationState::class.java,
                    RequestingManualSelectionOriginPolygonState::class.java,
                    RequestingManualSelectionDestinationPolygonState::class.java
                ),
                { state -> visibilityForIdleState(state) },
                ifInterfaceReturnOrElse(
                    IdlePublicTransportationTimetableInterface::class.java,
                    { iptti -> visibilityForPublicTransport( iptti) },
                    View.GONE
                )
            )
        )

    /**
     * Each of these three helpers returns VISIBLE whatever it is given; which branch matched
     * decides the result.
     */
    private fun  visibilityForSetOnMap(somi: SetOnMapInterface?): Int {
        return View.VISIBLE
    }
    private fun  visibilityForIdleState(castState: IdleState<*>): Int {
        return View.VISIBLE
    }

    private fun  visibilityForPublicTransport(iptti: IdlePublicTransportationTimetableInterface?): Int {
        return View.VISIBLE
    }

    /**
     * Used by isWavToggleRequesting to map a matching requesting state to false.
     */
    private fun  falseForIdleState(state: IdleState<*>?): Boolean {
        return false
    }
    /**
     * The non-null assertion throws when the app configuration map is not loaded.
     */
    private fun shouldDisplayWavToggleInMap(): Boolean {
        val map = getRepositoriesContainer().riderConfigurationRepository.appConfigurationMap
        return map!!.shouldDisplayWavToggleInMap()
    }

    /**
     * Shows the toggle only when the account has wavInfo and the configuration allows it, with
     * false as the fallback value passed to resolveOrElse. The state argument is not used.
     */
    private fun shouldShowWavToggle(state: IdleState<*>?): Boolean {
        return if (currentWavInfo != null) {
            ObjectUtils.resolveOrElse({
                shouldDisplayWavToggleInMap()
            }, false)!!
        } else false
    }

    /**
     * The button can show only while the state machine is in an IdleState; every other state gives
     * GONE.
     */
    val wavButtonVisibility: Int
        get() = if (ifStateReturnOrElse(
                IdleState::
            class.java, { state -> shouldShowWavToggle(state) }, false
            )
        ) View.VISIBLE else View.GONE

    /**
     * The enabled icon needs both wavInfo present and isWav true; a missing wavInfo gives the
     * disabled icon.
     */
    @get:DrawableRes
    val wavIconResource: Int
        get() {
            val wavInfo = currentWavInfo
            return if (wavInfo != null && wavInfo.isWav) {
                R.drawable.ic_wav_toggle_enabled
            } else {
                R.drawable.ic_wav_toggle_disabled
            }
        }
    /**
     * Without wavInfo the label is empty. Otherwise the label offers to turn WAV off when it is
     * currently on, and on when it is off, with wavTitle filled into the string.
     */
    val wavTalkbackLabel: String
        get() {
            val wavInfo = currentWavInfo ?: return ""
            return ViaRiderApplication.getInstance().getLocalizedResources().getString(
                if (wavInfo.isWav) R.string.talkback_turn_off_wav else R.string.talkback_turn_on_wav,
                wavInfo.wavTitle
            )!!
        }

    /**
     * Any of the four requesting states maps through falseForIdleState to false; every other state
     * gives the fallback true.
     */
    val isWavToggleRequesting: Boolean
        get() = ifStateOfAnyReturnOrElse(
            listOf(
                RequestingWavToggleInOriginState::class.java ,
                RequestingWavToggleInDestinationState::class.java,
                RequestingWavToggleInSetOnMapOriginState::class.java,
                RequestingWavToggleInSetOnMapDestinationState::class.java)
            , { state -> falseForIdleState(state) }, true
        )

    /**
     * Visible only when the payment-change flag is on, the state machine is outside the six listed
     * states, and the ride is neither BOARDED nor ACCEPTED. For example, flag on in an idle state
     * with no active ride gives VISIBLE, and the same with an ACCEPTED ride gives GONE.
     */
    fun getPaymentVisibility(currentRideState: CurrentRideState): Int {
        return if (FeatureFlags.PAYMENT_CHANGE_FLOW.isEnabled() && !TripStateMachine.getInstance().isAnyOfStates(
                SetOnMapOriginState::class.java,
                SetOnMapDestinationState::class.java ,
                PrescheduleState::class.java,
                RequestingValidatePrescheduledRideState::class.java ,
                ProposalsListState::class.java,
                PrescheduleProposalsListState::class.java
            ) && !currentRideState.detailsRideStatus.isAnyOf(
                RideStatus.BOARDED,
                RideStatus.ACCEPTED
            )
        ) View.VISIBLE else View.GONE
    }
    /**
     * The non-null assertion needs a current state. The result is true only when that state's
     * payload carries a payment view payload whose persona change status is SENT.
     */
    fun isPaymentViewSent(): Boolean {
        val statePayload = currentState!!.payload
        if (statePayload is IPayloadWithPaymentView) {
            val paymentViewPayload = statePayload.paymentViewPayload
            if (paymentViewPayload != null) {
                return PersonaChangeStatus.SENT == paymentViewPayload.personaChangeStatus
            }
        }
        return false
    }

    companion object {
        /**
         * Shared by all instances for the debug, info and warning messages above.
         */
        private val LOGGER = ViaLogger.getLogger(ToolbarViewModel::class.java)
    }
}
