/*
 * Connects the map screen's proposal, preschedule, timeslot and sub-service view models to
 * dialogs, drawers, the camera and the toolbar. In onCreate it looks up the view models, handles
 * the launching intent for sub-service selection and starts a coroutine runner over delegates that
 * collect view model flows. It also builds a LiveData observer runner, which onStart starts and
 * onStop stops. Intercepted errors from three view models are merged and split by subtype, so each
 * error dialog delegate receives only its own kind of error.
 */
package via.rider.activities

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.merge
import ridewithvia.RMVOnDemand.R
import via.rider.common.ObserverDelegatesRunner
import via.rider.components.components.ToolbarView
import via.rider.databinding.BindingAdapters
import via.rider.features.common.use_case.ListenForSubServiceMapActivityBrowseEventUseCase
import via.rider.features.dialog.ProposalDialogNavigator
import via.rider.features.home_search_screen.delegates.AnimateCameraToCurrentLocationDelegate
import via.rider.features.home_search_screen.delegates.MapInteractionZoomIdleStateDelegate
import via.rider.features.home_search_screen.usecase.data_sources.HomeSearchDataSource
import via.rider.features.proposal.delegates.AcceptProposalDelegate
import via.rider.features.proposal.delegates.InvalidTimeErrorDelegate
import via.rider.features.proposal.delegates.MainFlowLegacyLoaderDelegate
import via.rider.features.proposal.delegates.PaymentVerificationDelegates
import via.rider.features.proposal.delegates.PrescheduleBookingSuccessDelegate
import via.rider.features.proposal.delegates.PrescheduleErrorDelegate
import via.rider.features.proposal.delegates.PrescheduleErrorObserver
import via.rider.features.proposal.delegates.ProposalAccountInactiveErrorDialogDelegate
import via.rider.features.proposal.delegates.ProposalErrorDialogDelegate
import via.rider.features.proposal.delegates.ProposalUnsupportedVersionErrorDialogDelegate
import via.rider.features.proposal.delegates.ResetPickupAfterPrescheduledRideConfirmationDelegate
import via.rider.features.proposal.delegates.TimeslotsDrawerDelegate
import via.rider.features.proposal.delegates.ToolbarCancelButtonVisibilityDelegate
import via.rider.features.proposal.delegates.HeartbeatAfterRideConfirmationDelegate
import via.rider.features.proposal.usecase.AnnouncementErrorHandler
import via.rider.features.subservices.SubServiceSelectionDrawerDialog
import via.rider.features.subservices.SubServicesViewModel
import via.rider.features.subservices.usecase.HandleSubServiceFlowTypeOnMapActivityUseCase
import via.rider.features.timeslots.delegates.ReselectTimeslotsDelegate
import via.rider.features.timeslots.navigator.TimeslotsNavigator
import via.rider.features.timeslots.viewmodel.HomePrescheduleTimeslotsViewModel
import via.rider.features.timeslots.viewmodel.ReselectTimeslotViewModel
import via.rider.features.zoom_button.LegacyTripDetailsZoomButtonViewModel
import via.rider.services.RiderServicesViewModel
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.IdleState
import via.rider.util.coroutines.CollectDelegate
import via.rider.util.coroutines.CollectDelegatesRunner
import via.rider.viewmodel.IdleViewModel
import via.rider.viewmodel.LegacyMapViewModel
import via.rider.viewmodel.PrescheduleViewModel
import via.rider.viewmodel.ProposalFlowsHandler
import via.rider.viewmodel.ProposalViewModel
import via.rider.viewmodel.InterceptedError

@AndroidEntryPoint
class MapActivityKt : HiltMapActivityBase() {
    @Inject lateinit var onProposalErrorUseCase: AnnouncementErrorHandler
    @Inject lateinit var proposalDialogNavigator: ProposalDialogNavigator
    @Inject lateinit var timeslotsNavigator: TimeslotsNavigator
    /**
     * Its map padding events are what trigger the camera animation delegate built in
     * getCollectDelegates.
     */
    @Inject lateinit var mapPaddingSetFlowDataSource: HomeSearchDataSource
    @Inject lateinit var proposalFlowsHandler: ProposalFlowsHandler
    @Inject lateinit var listenForSubServiceMapActivityBrowseEventUseCase: ListenForSubServiceMapActivityBrowseEventUseCase

    /**
     * Activity-scoped provider created in onCreate; some lookups below go through
     * super.viewModelProvider instead.
     */
    private lateinit var viewModelProvider: ViewModelProvider
    /**
     * Assigned in onCreate, prepared in each onStart and its job cancelled in each onStop.
     */
    lateinit var backgroundServiceViewModel: RiderServicesViewModel
    /**
     * Built in onCreate and must exist before onStart calls start on it.
     */
    private lateinit var observerDelegatesRunner: ObserverDelegatesRunner
    private lateinit var proposalViewModel: ProposalViewModel
    private lateinit var prescheduleViewModel: PrescheduleViewModel
    private lateinit var homePrescheduleTimeslotsViewModel: HomePrescheduleTimeslotsViewModel
    private lateinit var legacyMapViewModel: LegacyMapViewModel
    private lateinit var reselectTimeslotsViewModel: ReselectTimeslotViewModel
    private lateinit var subserviceViewModel: SubServicesViewModel
    /**
     * Taken from the binding in onCreate and read later by the toolbar cancel-button delegate's
     * lambda.
     */
    private lateinit var toolbarView: ToolbarView


    /**
     * Runs as the last step of onCreate, after all delegates are wired.
     */
    private fun removeDebugDrawer() {
        binding.drawerLayout.removeView(findViewById(R.id.debugDrawer))
    }

    /**
     * Reads the lateinit view models and toolbarView, so it may only run after onCreate has
     * assigned them; earlier use throws UninitializedPropertyAccessException.
     */
    private fun getCollectDelegates(): List<CollectDelegate> {

        // Each merge call builds a new flow, so every error delegate collects the three sources
        // separately; this one keeps only UnsupportedVersionResult.
        val d1 = ProposalUnsupportedVersionErrorDialogDelegate(
            this,
            proposalDialogNavigator,
            merge(
                homePrescheduleTimeslotsViewModel.getInterceptedErrors(),
                proposalViewModel.getInterceptedErrors(),
                prescheduleViewModel.errorFlow
            ).filterIsInstance<InterceptedError.UnsupportedVersionResult>()
        )

        // Keeps only AccountInactiveResult; its callback resets the trip state machine.
        val d8 = ProposalAccountInactiveErrorDialogDelegate(
            this,
            proposalDialogNavigator,
            merge(
                homePrescheduleTimeslotsViewModel.getInterceptedErrors(),
                proposalViewModel.getInterceptedErrors(),
                prescheduleViewModel.errorFlow
            ).filterIsInstance<InterceptedError.AccountInactiveResult>(),
            {
                // Runs from the account-inactive delegate's callback.
                tripStateMachine.reset()
            }
        )

        // Keeps only ApiErrorResult, which is handled with the timeslots view model and the
        // announcement error handler.
        val d2 = PrescheduleErrorDelegate(
            homePrescheduleTimeslotsViewModel,
            proposalDialogNavigator,
            onProposalErrorUseCase,
            merge(
                homePrescheduleTimeslotsViewModel.getInterceptedErrors(),
                proposalViewModel.getInterceptedErrors(),
                prescheduleViewModel.errorFlow
            ).filterIsInstance<InterceptedError.ApiErrorResult>()
        )

        // Keeps only GenericErrorResult, so a generic error emitted by proposalViewModel reaches
        // this delegate and none of the three above, whose filters drop it.
        val d3 = ProposalErrorDialogDelegate(
            proposalDialogNavigator,
            merge(
                homePrescheduleTimeslotsViewModel.getInterceptedErrors(),
                proposalViewModel.getInterceptedErrors(),
                prescheduleViewModel.errorFlow
            ).filterIsInstance<InterceptedError.GenericErrorResult>()
        )

        // API errors from both the reselect and preschedule view models go to the timeslots
        // navigator.
        val d4 = ReselectTimeslotsDelegate(
            timeslotsNavigator,
            merge(
                reselectTimeslotsViewModel.apiError,
                prescheduleViewModel.apiError
            )
        )

        // The reset-pickup flow drives the reset using the preschedule and map view models and the
        // ride reset data source.
        val d5 = ResetPickupAfterPrescheduledRideConfirmationDelegate(
            prescheduleViewModel.getResetPickupFlow(),
            prescheduleViewModel,
            mapViewModel,
            rideResetFlowDataSource
        )

        // Heartbeat events from the preschedule view model are forwarded to the legacy map view
        // model.
        val d6 = HeartbeatAfterRideConfirmationDelegate(
            prescheduleViewModel.getHeartbeatFlow(),
            legacyMapViewModel
        )

        // Each payment verification request from the booking request flow starts the nonce payment
        // flow with this activity, the payment clients container and the dialog navigator.
        val d7 =
            PaymentVerificationDelegates(proposalViewModel.getBookingRequestFlow()) { paymentVerificationRequest ->
                proposalViewModel.startNoncePaymentFlow(this,
                    paymentVerificationRequest,
                    paymentClientsContainer,
                    proposalDialogNavigator)
            }

        // Combines payment-in-progress, the current trip state and sub-service visibility into one
        // visibility for the map marker progress view.
        val d9 = MainFlowLegacyLoaderDelegate(
            proposalViewModel.getPaymentInProgressFlow(),
            tripStateMachine.currentStateFlow,
            subserviceViewModel.subServiceVisibility,
            { visibility -> BindingAdapters.setMapMarkerProgressVisibility(mapMarkerProgress, visibility) }
        )

        // The idle view model class is taken from the runtime class of getIdleViewModel() and
        // looked up in the base provider; its map interaction events call onUserMovedMapInIdle on
        // the zoom button view model.
        val d10 = MapInteractionZoomIdleStateDelegate(
            (super.viewModelProvider.get(getIdleViewModel()::class.java as Class<IdleViewModel>)).getMapInteractionEvents(),
            super.viewModelProvider.get(LegacyTripDetailsZoomButtonViewModel::class.java)::onUserMovedMapInIdle
        )

        // Fetched once, so the bound method reference below stays tied to this map view.
        val mapView = getMapView()
        // Map padding set events, the trip state machine and the drawer router decide when the
        // camera is animated to the current location.
        val d11 = AnimateCameraToCurrentLocationDelegate(
            mapView::animateCameraWithoutEmitStateMachineMovementEvent,
            tripStateMachine,
            mapPaddingSetFlowDataSource.getMapPaddingSetEvents(),
            drawerRouter
        )

        // A null accept model is skipped; any other goes to legacyMapViewModel.acceptProposal.
        val d12 =
            AcceptProposalDelegate(proposalViewModel.getAcceptProposalFlow()) { acceptProposalModel ->
                acceptProposalModel?.let { legacyMapViewModel.acceptProposal(it) }
            }

        // Timeslot drawer events from both preschedule view models reach the same drawer router.
        val d13 = TimeslotsDrawerDelegate(
            merge(
                prescheduleViewModel.getTimeslotsDrawerEvents(),
                homePrescheduleTimeslotsViewModel.getTimeslotsDrawerEvents()
            ),
            drawerRouter
        )

        // Its lambda writes straight to the toolbar's cancel proposal button visibility, using the
        // drawer router to decide.
        val d14 = ToolbarCancelButtonVisibilityDelegate({ visibility ->
            toolbarView.getCancelProposalButton().visibility = visibility
        }, drawerRouter)

        // The delegates run in this list order, with the account-inactive delegate placed right
        // after the unsupported-version one.
        return listOf(d1, d8, d2, d3, d4, d5, d6, d7, d9, d10, d11, d12, d13, d14)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Hilt injects the @Inject fields during super.onCreate, so this call must come before
        // anything below uses them.
        super.onCreate(savedInstanceState)
        // View models from this provider are scoped to the activity and survive configuration
        // changes.
        viewModelProvider = ViewModelProvider(this)
        backgroundServiceViewModel = viewModelProvider.get(RiderServicesViewModel::class.java)
        proposalViewModel = viewModelProvider.get(ProposalViewModel::class.java)
        prescheduleViewModel = viewModelProvider.get(PrescheduleViewModel::class.java)
        homePrescheduleTimeslotsViewModel =
            viewModelProvider.get(HomePrescheduleTimeslotsViewModel::class.java)
        legacyMapViewModel = viewModelProvider.get(LegacyMapViewModel::class.java)
        reselectTimeslotsViewModel = viewModelProvider.get(ReselectTimeslotViewModel::class.java)
        // Fetched through the base class's provider, the same one the idle and zoom button view
        // models come from.
        subserviceViewModel = super.viewModelProvider.get(SubServicesViewModel::class.java)
        toolbarView = binding.toolbarView

        // We process the intent to eventually
        // change the sub-service type.
        val handleSubServiceFlowTypeOnMapActivityUseCase =
            HandleSubServiceFlowTypeOnMapActivityUseCase(tripStateMachine)
        // The first callback marks the sub-service flow type as handled; the second opens the
        // sub-service selection drawer. The browse-event listener that follows reports in-zone
        // only while the trip state is an IdleState whose payload is an IdleStatePayload saying
        // so; any other state or payload counts as out of zone.
        handleSubServiceFlowTypeOnMapActivityUseCase.handle(intent,
            lifecycleScope,
            subserviceViewModel.subServiceVisibility,
            { subserviceViewModel.onSubServiceFlowTypeHandled() },
            {
                // open a drawer to select subservice
                val subServiceDialog = SubServiceSelectionDrawerDialog(this, false)
                // Shown through the dialog manager as a compose dialog for this activity.
                dialogManager.showComposeDialog(this, subServiceDialog, false)
            })

        // Handle browse events for subservice
        listenForSubServiceMapActivityBrowseEventUseCase.execute(scope = lifecycleScope,
            isInZone = {
                when (val activeState = tripStateMachine.getState()) {
                    is IdleState<*> -> (activeState.payload as? IdleStatePayload)?.isInZone() ?: false
                    else -> false
                }
            },
            polygonStyles = { getMapView().getPolylineStyles() })

        // Must come after the view model assignments above, since getCollectDelegates reads them;
        // the collectors are tied to lifecycleScope.
        CollectDelegatesRunner(this, lifecycleScope, getCollectDelegates()).start()


        // Unlike the collect runner, this one is only built here; onStart and onStop start and
        // stop it.
        observerDelegatesRunner = ObserverDelegatesRunner(this, listOf(
            PrescheduleBookingSuccessDelegate(
                legacyMapViewModel.prescheduleBookingSuccessModelLiveData
            ) {
                // The selected proposal is passed along, or null when no proposal container is
                // selected.
                prescheduleViewModel.onBookingSuccess(
                    it,
                    proposalViewModel.getSelectedProposalContainer()?.proposal
                )
                // Called only after the preschedule view model has received the booking success.
                legacyMapViewModel.onPrescheduleBookingSuccessHandled()
            },
            PrescheduleErrorObserver(
                legacyMapViewModel.acceptPrescheduleProposalErrorLiveData,
                proposalDialogNavigator
            ) { prescheduleViewModel.onAcceptPrescheduleProposalError(it) },
            InvalidTimeErrorDelegate(
                legacyMapViewModel.acceptPrescheduleProposalInvalidTimeErrorLiveData,
                proposalDialogNavigator
            )
        ))

        // Runs after setup, so the drawer layout no longer holds the debug drawer once the screen
        // is in use.
        removeDebugDrawer()
    }

    override fun onStart() {
        super.onStart()
        // Prepared on each start, balancing the cancelJob call in onStop.
        backgroundServiceViewModel.prepare()
        // Observers attach only while the activity is started.
        observerDelegatesRunner.start()
    }

    override fun onStop() {
        // The background job is cancelled before super.onStop, and the observers are stopped after
        // it.
        backgroundServiceViewModel.cancelJob()
        super.onStop()
        observerDelegatesRunner.stop()
    }


}
