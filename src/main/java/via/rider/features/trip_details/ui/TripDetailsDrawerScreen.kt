/*
 * Draws the trip details drawer: a looping loading animation until the trip details flow holds a
 * loaded state, then the scrollable itinerary, plus the header, the footer and the options sheets.
 * The loaded composable also runs side effects. It sets the zoom type once the ride is accepted
 * and logs impressions once per entry. It also dispatches a legacy pickup or dropoff reset when
 * the ride is boarded, cannot be ended and has no pending feedback. Footer taps on multi-provider
 * trips pay for the proposal selected in the trip state machine, and other taps go to the trip
 * details view model.
 */
package via.rider.features.trip_details.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.pelvevan.design_system.atom.CtaButtonStyleSmall
import com.pelvevan.design_system.atom.IconAtom
import com.pelvevan.design_system.atom.PlexButtonDefaults
import com.pelvevan.design_system.atom.PlexCtaButton
import com.pelvevan.design_system.atom.PlexDivider
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.dividerModifier
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.activities.multileg.TripDetailsViewModel
import via.rider.analytics.logs.cancellation.CancellationReason
import via.rider.analytics.logs.cancellation.CancellationSource
import via.rider.analytics.logs.trip.TripItineraryScreenImpressionAnalyticsLog
import via.rider.eventbus.event.CancellationDetailsEvent
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.common.drawer.di.DrawerRouterProvider
import via.rider.features.common.viewmodel.RequestState
import via.rider.features.feedback.FeedbackViewModel
import via.rider.features.options.ui.OptionItem
import via.rider.features.options.ui.OptionItem.OptionItemWithClick
import via.rider.features.options.ui.OptionItem.OptionItemWithShare
import via.rider.features.payments.di.PaymentsDiModule
import via.rider.features.payments.providers.PaymentClientsContainer
import via.rider.features.proposal.di.ProposalDiModule
import via.rider.features.share_my_ride.analytics.ShareMyRideAnalyticsEvent
import via.rider.features.share_my_ride.viewmodel.ShareMyRideViewModel
import via.rider.features.trip_details.events.EndTripClickEvent
import via.rider.features.trip_details.model.TripDetailsButtonUIModel
import via.rider.features.trip_details.model.TripRouteEndLegUIModel
import via.rider.features.trip_details.model.TripRouteHeaderUIModel
import via.rider.features.trip_details.model.TripRoutePublicTransportLegUIModel
import via.rider.features.trip_details.model.TripRouteUIModel
import via.rider.features.trip_details.model.TripRouteViaLegUIModel
import via.rider.features.trip_details.model.TripRouteWalkingLegUIModel
import via.rider.features.trip_details.ui.timeline.TripRouteTimelineVerticalLine
import via.rider.features.wait_for_ride.analytics.WaitForRideAnalyticsLog
import via.rider.features.zoom_button.LegacyTripDetailsZoomButtonViewModel
import via.rider.features.zoom_button.model.type.WaitForRideZoomType
import via.rider.frontend.entity.purchase.PaymentAction
import via.rider.frontend.entity.ride.RideProposalContainer
import via.rider.infra.exception.ExceptionHandlerWrapper
import via.rider.model.PaymentActionData
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.analytics.events.proposal.BookRideAnalyticsEvent
import via.rider.statemachine.events.legacy.LegacyResetDropoffEvent
import via.rider.statemachine.events.legacy.LegacyResetPickupEvent
import via.rider.statemachine.payload.ProposalStatePayload
import via.rider.statemachine.states.proposal.preschedule.PrescheduleState
import via.rider.util.findFragmentActivity
import via.rider.viewmodel.ProposalViewModel
import java.util.Locale

/**
 * Shows only the loading animation, padded by the theme's horizontal padding.
 */
@Composable
private fun TripDetailsLoadingStateComposable(
    onHeightCallback: ((Int) -> Unit),
) {
    // Delegated with by, so the composition is null until the asset at this path is parsed, and
    // this composable recomposes once it is ready.
    val composition by rememberLottieComposition(
        LottieCompositionSpec.Asset("animations/trip_details_loading_animation_lottie.json")
    )
    // IterateForever keeps it looping for as long as this composable stays, which is until the
    // trip details flow holds a loaded state and Content switches to the itinerary.
    LottieAnimation(
        composition = composition,
        modifier = Modifier.padding(AppTheme.dimens.horizontalPadding, 0.dp),
        iterations = LottieConstants.IterateForever,
    )
}

/**
 * Composes a loaded itinerary and runs its effects. forMeasure turns off only the analytics
 * effect, so the zoom and reset effects still run in a measuring composition.
 */
@Composable
private fun TripDetailsLoadedStateComposable(
    tripRouteState: RequestState.LoadedState<TripRouteUIModel>,
    forMeasure: Boolean = false,
) {
    val context = LocalContext.current
    // viewModel() returns the instance held by the nearest view model store owner. The footer, the
    // options sheets and this composable share one TripDetailsViewModel when they sit under the
    // same owner.
    val tripDetailsViewModel = viewModel<TripDetailsViewModel>()
    val proposalViewModel = viewModel<ProposalViewModel>()
    // The router is found through the application context. Its current screen, collected below,
    // decides the divider, the impression log and the end-ride button.
    val drawerRouter =
        DrawerRouterProvider.getDrawerRouterFromContext(context.applicationContext)
    val scrollState = rememberScrollState()
    // Read as a collected value, so a screen change recomposes this composable and re-checks the
    // divider and the end-ride button.
    val currentScreen = drawerRouter.currentScreenFlow.collectAsState().value
    // With an initial value of false, the first frames treat the ride as not accepted, so the zoom
    // effect acts only on an emitted true.
    val acceptedZoomFlow =
        tripDetailsViewModel.rideAcceptedFlow.collectAsState(initial = false)
    val zoomViewModel = viewModel<LegacyTripDetailsZoomButtonViewModel>()
    val repositoriesContainer = RepositoriesContainer.getInstance()

    // Keyed on the accepted flag, so this runs again each time it changes. The zoom type is set
    // only when it turns true, and nothing resets it when it turns false.
    LaunchedEffect(acceptedZoomFlow.value) {
        if (acceptedZoomFlow.value) {
            zoomViewModel.setZoomType(WaitForRideZoomType.PICKUP_AND_LOCATION)
        }
    }

    // A composition made only to measure height must not post analytics. Otherwise each measuring
    // pass would log the same impression again.
    if (!forMeasure) {
        // The constant key runs this once each time the composable enters composition, not on
        // every recomposition.
        LaunchedEffect(true) {
            // Read once when the effect starts, so a ride accepted later gets no wait-for-ride log
            // from this effect until the composable enters composition again.
            if (tripDetailsViewModel.isRideAccepted) {
                ViaRiderApplication.getInstance().eventBus.post(
                    WaitForRideAnalyticsLog(
                        tripData = tripRouteState.data
                    )
                )
            }

            // currentScreen is the value read when the effect started. A later screen change does
            // not re-run this check.
            if (currentScreen is DraggableTripDetailsDrawerScreen) {
                // openFromBanner comes from the smart-cast screen and chooses between the banner
                // fields and the proposal fields of the log.
                logItineraryScreenImpression(
                    tripRouteState = tripRouteState,
                    tripDetailsViewModel = tripDetailsViewModel,
                    proposalViewModel = proposalViewModel,
                    openFromBanner = currentScreen.openFromBanner
                )
            }
        }
    }

    // The divider appears only once the content has scrolled away from the top, and never on the
    // draggable trip details screen.
    if (scrollState.value != 0 && currentScreen !is DraggableTripDetailsDrawerScreen) {
        PlexDivider(
            modifier = Modifier.dividerModifier(),
            thickness = 1.dp,
            color = AppTheme.colors.divider.copy(alpha = 0.4f)
        )
    }

    // scrollState is attached here, and its value is what the divider check above reads. It stays
    // 0 until the rider scrolls this column.
    Column(
        modifier = Modifier.verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // This view model's canEndRide and hasPendingFeedback feed both the reset condition and
        // the end-ride button, and both are read again on each recomposition.
        val feedbackViewModel = viewModel<FeedbackViewModel>()
        val tripRouteUIModel = tripRouteState.data
        // A dashed connector goes between consecutive legs only. For three legs that gives leg,
        // line, leg, line, leg, with none before the first.
        tripRouteUIModel.legs.forEachIndexed { index, legUIModel ->
            if (index != 0) {
                ConnectedLegDashedLine()
            }
            // Each leg draws itself, so the column needs no knowledge of leg types. The end leg is
            // drawn like any other and gets a connector before it too.
            legUIModel.Content()
        }

        // This runs as an effect keyed on whether all three conditions hold, so the reset event is
        // dispatched once each time they become true rather than on every recomposition.
        val shouldResetLegacy = !feedbackViewModel.canEndRide() && !feedbackViewModel.hasPendingFeedback() && tripDetailsViewModel.isRideBoarded
        LaunchedEffect(shouldResetLegacy) {
            if (shouldResetLegacy) {
                resetLegacy(repositoriesContainer)
            }
        }

        // The smart cast to DraggableRideDetailsDrawerScreen is what supplies
        // currentScreen.onClosed to closeTrip. The button shows only while the ride can be ended.
        if (currentScreen is DraggableRideDetailsDrawerScreen && feedbackViewModel.canEndRide()) {
            // The end-trip event is tracked, with the proposal uuid as its ride type, before
            // closeTrip clears the route and calls onClosed.
            PlexCtaButton(
                text = context.getString(R.string.end_ride),
                style = CtaButtonStyleSmall,
                variant = PlexButtonDefaults.smallVariant(),
                modifier = Modifier.padding(24.dp),
                onClick = {
                    val rideId = tripRouteUIModel.rideId
                    val rideType = tripRouteUIModel.proposalUuid
                    EndTripClickEvent(rideId, rideType).track()
                    closeTrip(tripDetailsViewModel, feedbackViewModel, repositoriesContainer, currentScreen.onClosed)
                },
            )
        }

        // The spacer is the last child of the scrolling column, so it scrolls with the legs
        // instead of staying fixed.
        Spacer(modifier = Modifier.height(AppTheme.dimens.spacing))
    }
}

/**
 * Splits the optional header model into four nullable values and passes them to the overload that
 * takes them one by one. When data or its header is null, all four are null.
 */
@Composable
private fun TripDetailsHeader(
    data: TripRouteUIModel?,
    onOptionsClick: (() -> Unit)? = null,
    onClosed: (() -> Unit)? = null,
) {
    val tripRouteHeaderUIModel: TripRouteHeaderUIModel? = data?.header
    val headerTitle = tripRouteHeaderUIModel?.departureTitle
    val headerStartTime = tripRouteHeaderUIModel?.departureTime
    val headerEndTime = tripRouteHeaderUIModel?.arrivalTime
    // The arrival title fills the header's subtitle slot, while the departure title fills its
    // title.
    val headerSubtitle = tripRouteHeaderUIModel?.arrivalTitle

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // The named arguments select the overload with separate fields, not this private one, so
        // this is not a recursive call.
        TripDetailsHeader(
            departureTitle = headerTitle,
            departureTime = headerStartTime,
            arrivalTime = headerEndTime,
            arrivalTitle = headerSubtitle,
            onOptionsClick = onOptionsClick,
            onClosed = onClosed,
        )
    }
}

/**
 * Shows the footer only while the trip details flow holds a loaded state. Loading and error states
 * emit nothing.
 */
@Composable
fun TripDetailsFooter() {
    val tripDetailsViewModel: TripDetailsViewModel = viewModel<TripDetailsViewModel>()
    val proposalViewModel = viewModel<ProposalViewModel>()
    val context = LocalContext.current
    // Null when no FragmentActivity is found from the context. The payment path then stops right
    // after its proposal id check.
    val activity = context.findFragmentActivity()
    val paymentFeature =
        PaymentsDiModule.getInstance(context = context)
    // Taken from the payments module and handed to the payment start on multi-provider taps.
    val paymentClientsContainer = paymentFeature.paymentClientsContainer
    val tripRouteState = tripDetailsViewModel.tripDetailsFlow.collectAsState()
    // Remembered across recompositions and starting as false, so the footer button is shown.
    val showCancelOptions = remember { mutableStateOf(false) }
    val routeState = tripRouteState.value
    if (routeState is RequestState.LoadedState) {
        val tripRouteUIModel = routeState.data
        // The timer value supplies both the seconds of the countdown and the callback that
        // dismisses it.
        val collectAsState = proposalViewModel.timerFlow.collectAsState()
        // The payload is null unless the state machine is in a proposal state. Then
        // selectedProposalContainer is null too, and startPaymentForProposal logs and returns
        // without paying.
        val proposalStatePayload =
            TripStateMachine.getInstance().state.getPayload() as? ProposalStatePayload
        val selectedProposalContainer = proposalStatePayload?.getSelectedProposalContainer()
        // The zoom button's visibility decides whether the footer reserves a gap at its top.
        val zoomStates = proposalViewModel.zoomButtonVisibleState
        val expirationState = proposalViewModel.expirationState
        val timerState = collectAsState.value
        // A null timer value is shown as 0 seconds.
        displayTripDetailsFooter (
            data = tripRouteUIModel,
            showExpiration = expirationState,
            showCancelOptions = showCancelOptions.value,
            waitingForRideZoomButtonVisible = zoomStates.value,
            timeInSeconds = timerState.seconds ?: 0,
            onSnackbarDismissed = timerState.onDismissed,
            onButtonClicked = {
                // Trips offered by several providers go through the payment flow of the selected proposal
                if (it.type == "multi_providers") {
                    // The lambda uses the container read at composition, so a tap pays for the
                    // proposal that was selected when the footer last composed.
                    startPaymentForProposal(
                        activity = activity,
                        proposalViewModel = proposalViewModel,
                        paymentClientsContainer = paymentClientsContainer,
                        selectedProposalContainer = selectedProposalContainer
                    )
                } else {
                    // Any other button type goes to the trip details view model, with the proposal
                    // type read at tap time.
                    tripDetailsViewModel.onButtonClicked(
                            tripDetailsButton = it,
                            proposalType = proposalViewModel.proposalTypeModel().type,
                        )
                    }
            }
        )
    }
}

/**
 * Draws the connector between two legs: a column of the given height, padded 43 dp at the start
 * and 28 dp at the end, holding one vertical timeline line in the theme's timeline color.
 */
@Composable
fun ConnectedLegDashedLine(height: Dp = AppTheme.dimens.spacing) {
    val lineColor = AppTheme.colors.timelineLine
    Column(
        modifier = Modifier
            .height(height)
            .padding(start = 43.dp, top = 0.dp, end = 28.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) stretches the line over the column's whole padded height, so the height
        // argument alone sets its length.
        TripRouteTimelineVerticalLine(
            modifier = Modifier.weight(1f),
            color = lineColor
        )
    }
}

/**
 * Shows the shared options sheet under the ride options title. Back and the close button both set
 * showOptions to false. This function never reads the flag, so the caller must stop composing it
 * once the flag turns false.
 */
@Composable
private fun Options(
    showOptions: MutableState<Boolean>,
    optionList: List<OptionItem>,
) {
    val context: Context = LocalContext.current
    // Back closes the options sheet rather than leaving the screen.
    BackHandler {
        showOptions.value = false
    }
    val optionsTitle = context.resources.getString(R.string.ride_options_title)
    // The fully qualified call picks the shared Options composable rather than this private
    // function of the same name.
    via.rider.features.options.ui.Options(
        titleText = optionsTitle,
        options = optionList,
        onClickListenerCloseButton = {
            showOptions.value = false
        },
    )
}

/**
 * Shows a one-item sheet whose item cancels the loaded ride, using the ride id on the trip's
 * button.
 */
@Composable
private fun CancelOptions(
    showOptions: MutableState<Boolean>,
    cancellationSource: CancellationSource,
) {
    val context: Context = LocalContext.current
    val activity = context.findFragmentActivity()
    val viewModel = viewModel<TripDetailsViewModel>()
    // Collected here, so the sheet appears once the trip loads and disappears if the flow leaves
    // the loaded state.
    val tripRouteState = viewModel.tripDetailsFlow.collectAsState()
    (tripRouteState.value as? RequestState.LoadedState<TripRouteUIModel>)?.data?.ctaButton
        ?.rideId
        ?.let { rideId ->
            activity?.let {
                // Nothing is rendered unless the trip has loaded, its button carries a ride id and
                // a FragmentActivity is found.
                Options(
                    showOptions = showOptions,
                    optionList = listOf(
                        OptionItemWithClick(
                            context,
                        ) {
                            // No cost is sent, and the source passed in by the caller is recorded
                            // as where the cancellation started.
                            viewModel.cancelSingleRide(
                                rideId, it, data = null, cancellationSource = cancellationSource
                            )
                        }
                    )
                )
            }
    }
}

/**
 * Shows a two-item sheet: share the ride, or post a cancellation-details event.
 */
@Composable
private fun ShareCancelOptions(
    showOptions: MutableState<Boolean>,
) {
    // The share view model supplies both the share action and the ride id for its analytics event.
    val shareMyRideViewModel = viewModel<ShareMyRideViewModel>()
    val context: Context = LocalContext.current
    val viewModel = viewModel<TripDetailsViewModel>()
    viewModel.tripDetailsFlow.collectAsState()
    Options(
        showOptions = showOptions,
        optionList = listOf(
            OptionItemWithShare(context) {
                shareMyRideViewModel.shareRide(context)
                // Tracked after shareRide returns, with the share view model's ride id and the
                // value 1.
                ShareMyRideAnalyticsEvent(shareMyRideViewModel.rideId, 1).track()
            },
            OptionItemWithClick(context) {
                // This path does not cancel directly. It posts a cancellation-details event with
                // no reason chosen.
                ViaRiderApplication.getInstance().eventBus.post(
                    CancellationDetailsEvent(
                        cancellationSource = CancellationReason.BEFORE_RIDE_WITHOUT_REASON
                    )
                )
            }
        )
    )
}

// Resets the dropoff or the pickup selection, depending on the current settings
private fun resetLegacy(repositoriesContainer: RepositoriesContainer) {
    // The mode is read at each call, so the reset follows the current settings rather than those
    // at composition.
    if (repositoriesContainer.getSettingsManager().isDropoffMode()) {
        // dispatch takes the event class, so the reset carries no data of its own.
        TripStateMachine.getInstance().dispatch(LegacyResetDropoffEvent::class.java)
    } else {
        TripStateMachine.getInstance().dispatch(LegacyResetPickupEvent::class.java)
    }
}

/**
 * rideRouteResetUseCase may be null. Then the route is not cleared, but onClosed and the feedback
 * or reset step still run.
 */
private fun closeTrip(
    tripDetailsViewModel: TripDetailsViewModel,
    feedbackViewModel: FeedbackViewModel,
    repositoriesContainer: RepositoriesContainer,
    onClosed: (() -> Unit)?,
) {
    // The order is: clear the route, then notify the caller, then either show pending feedback or
    // reset the pickup or dropoff. Feedback and reset never both happen here.
    tripDetailsViewModel.rideRouteResetUseCase?.clearAll()
    onClosed?.invoke()
    // Checked after onClosed has run, so anything onClosed changes is seen here.
    if (feedbackViewModel.hasPendingFeedback()) {
        feedbackViewModel.showFeedback()
    } else {
        resetLegacy(repositoriesContainer)
    }
}

/**
 * Gathers the impression fields from the trip model, the trip details view model and the proposal
 * analytics data, then tracks one log. It is called only from the loaded composable's one-time
 * effect.
 */
private fun logItineraryScreenImpression(
    tripRouteState: RequestState.LoadedState<TripRouteUIModel>,
    tripDetailsViewModel: TripDetailsViewModel,
    proposalViewModel: ProposalViewModel,
    openFromBanner: Boolean
) {
    val tripRouteUIModel = tripRouteState.data
    // Locale.US keeps the lowercase status name the same on every device locale. The value is null
    // when there is no intermodal data or ride status.
    val sourceType = if(openFromBanner) {
        // For a status named FOO_BAR this gives foo_bar.
        tripDetailsViewModel.getCurrentInterModalData()?.rideStatus?.name?.lowercase(Locale.US)
    } else {
        "proposal"
    }
    // Null when there is no multi-leg data. It is sent as the ride type.
    val multiLegCategory = tripDetailsViewModel.multiLegData?.category
    // The closing end leg is not counted. Legs of walk, via, walk, end give legCount 3.
    val legCount: Int = tripRouteState.data.legs.filter {
        it !is TripRouteEndLegUIModel
    }.size
    // The same end-leg filter as legCount, so the list length always equals legCount. Leg types
    // not listed here map to null so positions stay aligned.
    val legTypes: List<String?> =
        tripRouteState.data.legs.filter { it !is TripRouteEndLegUIModel }.map {
            when (it) {
                is TripRouteWalkingLegUIModel -> it.legType
                is TripRouteViaLegUIModel -> it.legType
                is TripRoutePublicTransportLegUIModel -> it.legType
                else -> null
            }
        }.toList()
    // Proposal fields come from the proposal flow. They are sent only when the screen was not
    // opened from the banner, see the takeIf calls below.
    val proposalIdForBanner =
        proposalViewModel.proposalAnalyticsData?.proposalContainer?.getProposal()?.getProposalId()

    // Null when there is no proposal analytics data, like the id above.
    val positionForBanner =
        proposalViewModel.proposalAnalyticsData?.position

    val proposalTypeForBanner =
        proposalViewModel.proposalAnalyticsData?.proposalContainer?.getProposal()?.getProposalType()

    // Unlike the proposal fields, the button type is sent on both paths, or null when the trip has
    // no button.
    val optionTypeForBanner =
        tripRouteUIModel.ctaButton?.type

    // This is independent of pageSource. From the banner, pageSource is the ride status while
    // source is "banner".
    val trackingSource = if(openFromBanner) {
        "banner"
    } else {
        "proposal"
    }

    // legTypes is copied into an ArrayList for the log, and isRefresh is always false from this
    // function.
    TripItineraryScreenImpressionAnalyticsLog(
        pageSource = sourceType,
        rideType = multiLegCategory,
        legCount = legCount,
        legTypes = ArrayList(legTypes),
        proposalId = proposalIdForBanner.takeIf { !openFromBanner },
        rideInstanceGuid = tripRouteUIModel.proposalUuid,
        position = positionForBanner.takeIf { !openFromBanner },
        proposalType = proposalTypeForBanner.takeIf { !openFromBanner },
        optionType = optionTypeForBanner,
        source = trackingSource,
        tripRouteUIModel = tripRouteUIModel,
        isRefresh = false
    ).track()
}

/**
 * Books a multi-provider proposal. A missing proposal id is logged and ends the call, and a
 * missing activity ends it silently. Otherwise the proposal is stored, paid for through the
 * proposal view model and tracked.
 */
private fun startPaymentForProposal(
    activity: androidx.fragment.app.FragmentActivity?,
    proposalViewModel: ProposalViewModel,
    paymentClientsContainer: PaymentClientsContainer,
    selectedProposalContainer: RideProposalContainer?,
) {
        // Null when the container, its proposal or the id container is null.
        val proposalId: String? =
            selectedProposalContainer?.getProposal()?.getProposalIdContainer()?.id
        // Without a proposal id no payment request can be made, so this is logged and nothing else
        // happens.
        if (proposalId == null) {
            ExceptionHandlerWrapper.getInstance()
                .logException(Exception("proposalId == null, proposalId is not valid"))
            return
        }

        // With no activity, neither payment nor analytics happen.
        activity?.let {
            // The dialog navigator is taken from the proposal module for this activity and handed
            // to the payment.
            val proposalDialogNavigator =
                ProposalDiModule.getInstance(activity)
                    .proposalDialogNavigator
            // The selected proposal is stored on the view model before the payment starts.
            proposalViewModel.setSelectedProposalContainer(selectedProposalContainer)
            // The !! cannot fail here: a null container would have made proposalId null and
            // returned above.
            val paymentRequest = ProposalViewModel.createPaymentRequest(selectedProposalContainer!!)
            // Tells the payment whether this booking is made from the preschedule state.
            val isPreschedule = TripStateMachine.getInstance().state is PrescheduleState

            proposalViewModel.startPayment(
                activity = activity,
                paymentRequest = PaymentActionData(
                    paymentRequest,
                    PaymentAction.BOOK_RIDE,
                    proposalId,
                    isPreschedule
                ),
                paymentClientsContainer = paymentClientsContainer,
                dialogNavigator = proposalDialogNavigator
            )
            // This is read after startPayment returns, so the event records whatever state
            // precedes the current one at that moment.
            val previousState = TripStateMachine.getInstance().getPreviousState()
            BookRideAnalyticsEvent(previousState).track()
        }
    }

/**
 * The drawer of a trip's itinerary: a loading animation until the trip details load, then the
 * itinerary. [openedByUser] tells whether the rider opened it (rather than the flow);
 * [onClosed] runs when it is closed.
 */
abstract class TripDetailsDrawerScreen(
    val openedByUser: Boolean = false,
    onDrawerClosed: (() -> Unit)? = null,
) : DrawerScreen.Regular() {

    /**
     * A read-only property set from the constructor argument, so the close action cannot be
     * replaced after construction.
     */
    val onClosed: (() -> Unit)? = onDrawerClosed

    /**
     * Picks between the itinerary and the loading animation by the trip details flow. Any state
     * but loaded, an error included, shows the animation, and only the animation receives the
     * height callback.
     */
    @Composable
    override fun Content(
        onHeightCallback: (Int) -> Unit,
        onCoordinatesReady: (LayoutCoordinates) -> Unit,
        interactionSource: MutableInteractionSource,
    ) {
        val tripDetailsViewModel = viewModel<TripDetailsViewModel>()
        val tripDetailsState by tripDetailsViewModel.tripDetailsFlow.collectAsState()
        // Binding the value to state lets the when smart-cast it to a loaded state.
        when (val state = tripDetailsState) {
            is RequestState.LoadedState -> TripDetailsLoadedStateComposable(state)
            else -> TripDetailsLoadingStateComposable(onHeightCallback)
        }
    }
}

/**
 * The trip details header with [tripDetails]'s times, or with no times while they load;
 * [onSubButtonClick] puts an options button in place of the close button.
 */
@Composable
fun displayTripDetailsHeader(
    tripDetails: TripRouteUIModel?,
    onSubButtonClick: (() -> Unit)?,
    onClosed: (() -> Unit)?,
) {
    // Only forwards to the private header.
    TripDetailsHeader(data = tripDetails, onOptionsClick = onSubButtonClick, onClosed = onClosed)
}

/**
 * The loaded itinerary; [showDots] is set when it is composed only to measure the drawer, so the
 * legs and the dotted lines between them are laid out without logging any impression.
 */
@Composable
fun displayTripDetailsLoadedState(
    tripRouteState: RequestState.LoadedState<TripRouteUIModel>,
    showDots: Boolean = false,
) {
    // showDots becomes forMeasure, so true skips only the impression effect, while the zoom and
    // reset effects still run.
    TripDetailsLoadedStateComposable(tripRouteState, forMeasure = showDots)
}

/**
 * The sheet with the option to cancel the ride, recorded as cancelled from [cancellationSource];
 * closing the sheet clears [showOptions].
 */
@Composable
fun displayCancelOptions(
    showOptions: MutableState<Boolean>,
    cancellationSource: CancellationSource,
) {
    // Only forwards. The sheet sets showOptions to false on back or close, and the caller decides
    // when to compose it.
    CancelOptions(showOptions, cancellationSource)
}

/**
 * The sheet with the options to share the ride or to cancel it; closing the sheet clears
 * [showOptions].
 */
@Composable
fun displayShareCancelOptions(showOptions: MutableState<Boolean>) {
    // Only forwards to the private share and cancel sheet.
    ShareCancelOptions(showOptions)
}

/**
 * The footer of the trip details: the trip's banner, the countdown of an expiring proposal while
 * [showExpiration] is set (which [onSnackbarDismissed] closes), and the trip's button, whose taps
 * go to [onButtonClicked]. The button is left out while the cancel options are open, and space is
 * kept at the top for the wait-for-ride zoom button while it is shown.
 */
@Composable
fun displayTripDetailsFooter(
    data: TripRouteUIModel,
    showExpiration: Boolean,
    showCancelOptions: Boolean,
    waitingForRideZoomButtonVisible: Boolean,
    timeInSeconds: Int,
    onSnackbarDismissed: () -> Unit,
    onButtonClicked: (TripDetailsButtonUIModel) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppTheme.dimens.horizontalPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The gap comes first, so the banner, the countdown and the button all sit below it.
        if (waitingForRideZoomButtonVisible) {
            Spacer(modifier = Modifier.height(56.dp))
        }
        // With no banner there is no row, and a banner without an icon shows its text with no gap
        // before it.
        data.footerBanner?.let { banner ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                banner.icon?.let { icon ->
                    IconAtom(url = icon, modifier = Modifier.size(24.dp))
                    Spacer(modifier = Modifier.width(8.dp))
                }
                Text(text = banner.text, style = MaterialTheme.typography.body2)
            }
        }
        // For example 125 seconds shows as 2:05.
        if (showExpiration && timeInSeconds > 0) {
            // Both conditions are needed, so at 0 seconds the snackbar goes away even while
            // expiration is still shown.
            Snackbar(
                modifier = Modifier.padding(vertical = 8.dp),
                action = {
                    TextButton(onClick = onSnackbarDismissed) {
                        Text(text = stringResource(R.string.button_close))
                    }
                },
            ) {
                // Minutes are unpadded and seconds are padded to two digits: 65 seconds gives 1:05
                // and 3600 gives 60:00.
                Text(text = "%d:%02d".format(timeInSeconds / 60, timeInSeconds % 60))
            }
        }
        // While the cancel options are open the button is left out entirely rather than disabled.
        // A trip without a button shows none.
        if (!showCancelOptions) {
            data.ctaButton?.let { button ->
                PlexCtaButton(
                    text = button.buttonText,
                    modifier = Modifier.padding(vertical = 8.dp),
                    onClick = { onButtonClicked(button) },
                )
            }
        }
    }
}
