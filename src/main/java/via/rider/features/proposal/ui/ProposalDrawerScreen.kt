/*
 * Shows proposal sections in a drawer, with a footer that books the selected proposal and shows
 * the payment method, passenger count and expiry timer. Each composable gets ProposalViewModel
 * through viewModel(), so they share one instance for the same owner. A "more info" tap in Content
 * writes a PriceBreakdown into the view model's price breakdown state, and WithScope reads that
 * state to show or clear the alert. MeasureHeightBeforeRender measures the sections, payment
 * method and passengers first, then reports the drawer height and provides the drawer
 * configuration before the content is composed.
 */
package via.rider.features.proposal.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelvevan.design_system.atom.DimensionTokens
import com.pelvevan.design_system.atom.DrawerBorderStyle
import com.pelvevan.design_system.atom.ThemeColors
import com.pelvevan.design_system.helpers.DimensionSubcomposeLayout
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.components.passengers.ExtraPassengersViewModel
import via.rider.features.common.drawer.DrawerConfiguration
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.common.drawer.LocalDrawerConfiguration
import via.rider.features.payment_methods.viewmodel.CurrentPaymentMethodViewModel
import via.rider.features.price_breakdown.PriceBreakdown
import via.rider.features.price_breakdown.analytics.ProposalExtraInfoClick
import via.rider.features.price_breakdown.priceBreakdownAlert
import via.rider.features.proposal.delegates.ProposalExpiredDialogDelegate
import via.rider.features.proposal.di.ProposalDiModule
import via.rider.features.proposal.model.ProposalCardUiModel
import via.rider.managers.PlusOneTypeManager
import via.rider.repository.repository.RepositoriesContainer
import via.rider.util.coroutines.CollectDelegatesRunner
import via.rider.viewmodel.ProposalViewModel

// This drawer will have a list with different proposal, suppliers cards.
class ProposalDrawerScreen: DrawerScreen.Regular() {

    /**
     * Read again from the credentials repository on each access rather than cached, and passed
     * into the analytics event when a price breakdown is opened.
     */
    val riderId: Long
        get() = RepositoriesContainer.getInstance().credentialsRepository.riderId

    @Composable
    override fun Content(
        onHeightCallback: (Int) -> Unit,
        onCoordinatesReady: (LayoutCoordinates) -> Unit,
        interactionSource: MutableInteractionSource
    ) {

        val context = LocalContext.current
        val viewModel = viewModel<ProposalViewModel>()
        // Collected as Compose state, so the list recomposes each time the sections flow emits.
        val sections by viewModel.getProposalSectionsFlow().collectAsState()
        // The more-info callback builds and tracks a PriceBreakdown, then stores it in the view
        // model; WithScope opens the alert whenever that value is non-null.
        proposalDrawerContent(
            sections = sections,
            selectedCardId = viewModel.getSelectedProposalIdFlow(),
            onProposalCardSelected = viewModel::onProposalCardClick,
            onMoreInfoClick = {
                viewModel.getPriceBreakdownState().value = context.trackPriceBreakdownView(this.riderId, it)
            },
            onActionClicked = viewModel::onNoLongerAvailableAction
        )
    }

    @Composable
    override fun Footer() {
        val viewModel = viewModel<ProposalViewModel>()
        val paymentMethodViewModel= viewModel<CurrentPaymentMethodViewModel>()
        val extraPassengersViewModel = viewModel<ExtraPassengersViewModel>()
        // Read on every recomposition, so a later change of the selected proposal's type is
        // picked up by this footer.
        val proposalType = viewModel.getSelectedProposalContainer()?.proposal?.proposalType
        // Without keys, remember keeps the first passengersState reference for as long as this
        // footer stays in composition.
        val extraPassengersViewState = remember { extraPassengersViewModel.passengersState }

        val selectedProposalText = viewModel.getSelectedProposalTextFlow().collectAsState()
        val paymentMethod = paymentMethodViewModel.paymentMethodFlow.collectAsState(initial = null)
        // observeAsState gives null until the LiveData emits, which is why the footer falls back
        // to one passenger below.
        val passengersCount = PlusOneTypeManager.getInstance().passengerCount.observeAsState()
        val timerState by viewModel.getTimerStateFlow().collectAsState()

        // A null remaining time is passed as 0, while the progress value is passed through
        // unchanged.
        proposalFooter(
            text = selectedProposalText.value,
            paymentMethod = paymentMethod.value,
            passengerCount = passengersCount.value ?: 1,
            state = extraPassengersViewState,
            proposalType = proposalType,
            onPaymentMethodClicked = { paymentMethodViewModel.onPaymentMethodClicked(
                screenType = AccessFromScreenEnum.Proposal
            ) },
            onBookingTap = { viewModel.onBookRideButtonClickFromCompose() },
            hasAlternativeDepartures = viewModel.getIsAlternativeDeparturesVisibleState(),
            isTimerActive = viewModel.getHasExpiringProposalState(),
            timerRemaining = timerState.remainingTime ?: 0,
            timerProgress = timerState.progress
        )
    }

    /**
     * Computes the drawer height from off-screen measurements before the real content is drawn,
     * then hands the measured list height to the drawer through a composition local.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun MeasureHeightBeforeRender(
        onHeightCallback: (Int) -> Unit,
        content: @Composable () -> Unit
    ) {
        val proposalViewModel = viewModel<ProposalViewModel>()
        val paymentMethodViewModel = viewModel<CurrentPaymentMethodViewModel>()
        val sections by proposalViewModel.getProposalSectionsFlow().collectAsState()
        val proposalType = proposalViewModel.getSelectedProposalContainer()?.proposal?.proposalType

        val selectedPaymentMethod by paymentMethodViewModel.paymentMethodFlow.collectAsState(initial = null)
        val extraPassengersViewModel = viewModel<ExtraPassengersViewModel>()
        // Measures the named measurables in a subcomposition and gives their sizes in pixels,
        // keyed by name, to the block below.
        DimensionSubcomposeLayout(
            Modifier.fillMaxHeight(), ProposalDrawerMeasureUtil.measurables(
                sections = sections,
                selectedPaymentMethod = selectedPaymentMethod,
                proposalTypeSelected = proposalType,
                viewModel = extraPassengersViewModel
            )
        ) { sizes ->
            val density = LocalDensity.current
            // Adds up the heights of all measured pieces; for example, a list of 400 px and a
            // footer of 200 px give 600.
            val contentHeight = sizes.values.map { it.height }.reduce { sum, next -> sum + next }
            // Adds the extra drawer height in pixels and truncates to Int; with 600 px of content
            // and 24 dp at density 2.0, the callback gets 648.
            onHeightCallback(contentHeight + with(density) { DimensionTokens.drawerExtraHeight().toPx() }.toInt())
            // Turns the measured list height from pixels to dp by dividing by density, so 400 px
            // at density 2.0 becomes 200 dp; a missing "list" entry gives 0 dp.
            val listHeight = Dp((sizes["list"]?.height ?: 0).toFloat() / density.density)
            // The drawer does not take the full height, and it uses the list height both for its
            // own size and for its draggable border.
            val drawerConfiguration = DrawerConfiguration(
                takesAllHeight = false,
                height = listHeight,
                draggableDrawerSettings = DrawerBorderStyle(listHeight, true, ThemeColors.drawerBorderColor())
            )
            // Content reads this configuration through LocalDrawerConfiguration, so it has to be
            // composed inside this provider.
            CompositionLocalProvider(LocalDrawerConfiguration provides drawerConfiguration) {
                content()
            }
        }
    }

    @Composable
    override fun WithScope(content: @Composable (interactionSource: MutableInteractionSource) -> Unit) {

        val viewModel = viewModel<ProposalViewModel>()
        val coroutineScope = rememberCoroutineScope()
        val context = LocalContext.current
        val lifecycleOwner = LocalLifecycleOwner.current
        val proposalActivityModuleEntrypoint = ProposalDiModule.from(context)

        // Keyed on the lifecycle owner, this clears any price breakdown left over when the screen
        // enters composition or the owner changes, so an old alert does not show again.
        LaunchedEffect(lifecycleOwner) {
            viewModel.getPriceBreakdownState().value = null
        }

        content(rememberInteractionSource())

        // Back presses go to the drawer manager instead of the default handling.
        BackHandler {
            proposalActivityModuleEntrypoint.drawerManager().onBackPressed()
        }

        // Price breakdown alert dialog
        val priceBreakdownData = viewModel.getPriceBreakdownState().value
        // The alert stays up while the state holds a value; the dismiss callback sets the state to
        // null, and the next recomposition removes the alert.
        if (priceBreakdownData != null) {
            priceBreakdownAlert(
                priceBreakdownData
            ) {
                viewModel.getPriceBreakdownState().value = null
            }
        }

        // Runs the expired-proposal dialog delegate tied to this lifecycle owner and coroutine
        // scope. The delegate watches the prescheduled selection flow and calls rebook or clear on
        // the view model, depending on the user's choice.
        CollectDelegatesRunner(
            lifecycleOwner = lifecycleOwner,
            scope = coroutineScope,
            delegates = listOf(
                ProposalExpiredDialogDelegate(
                    viewModel = viewModel,
                    prescheduledDelegate = viewModel.getPrescheduledSelectionFlow(),
                    proposalDialogNavigator = proposalActivityModuleEntrypoint.proposalDialogNavigator,
                    context = context,
                    onRebookClick = viewModel::rebookExpiredProposal,
                    onDismissClick = viewModel::clearPrescheduledSelection
                )
            )
        ).start()
    }

    companion object

    /**
     * A null ride id becomes trip id 0. The event records the rider, the trip and the supplier
     * taken from the breakdown, and the same PriceBreakdown is returned so the caller can store it
     * as the alert state.
     */
    private fun Context.trackPriceBreakdownView(
        riderId: Long,
        proposal: ProposalCardUiModel
    ): PriceBreakdown {
        val priceBreakdown = PriceBreakdown(
            tripId = proposal.rideInfo.id ?: 0L,
            data = proposal.priceBreakdownData
        )
        AnalyticsTracker.getInstance(applicationContext).trackAnalyticsLog(
            ProposalExtraInfoClick(riderId, priceBreakdown.tripId, priceBreakdown.supplier)
        )
        return priceBreakdown
    }
}
