/*
 * Shows one proposal's trip details in a drawer whose size and border follow the loaded details,
 * and ties the drawer's lifetime to data polling, the close button and the cancel flow. WithScope
 * wraps the drawer content. It turns the trip details state into a DrawerConfiguration, starts
 * polling when it enters composition and resets state when it leaves. The header reads the same
 * state to draw its top area. For a cancellable trip opened by the user, the header also sets the
 * proposal loading flag that WithScope watches to show the cancel options.
 */
package via.rider.features.trip_details.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.atom.DrawerBorderStyle
import com.pelvevan.design_system.atom.ThemeColors
import via.rider.ViaRiderApplication
import via.rider.activities.multileg.MultilegAnalyticsData
import via.rider.activities.multileg.TripDetailsViewModel
import via.rider.analytics.logs.cancellation.CancellationReason
import via.rider.eventbus.event.RouteDisplayEvent
import via.rider.features.alternative_lines.AlternativeLinesViewModel
import via.rider.features.alternative_lines.ui.AlternativeLinesBottomSheet
import via.rider.features.common.drawer.DrawerConfiguration
import via.rider.features.common.drawer.LocalDrawerConfiguration
import via.rider.features.common.viewmodel.RequestState
import via.rider.features.trip_details.viewmodel.CloseButtonViewModel
import via.rider.viewmodel.ProposalViewModel

/**
 * proposalId, proposalType and showImLateOption are passed both to the polling start and to the
 * legs load, while openFromBanner is read only by isActive.
 */
class DraggableTripDetailsDrawerScreen(
    val proposalId: String,
    val proposalType: String?,
    val analyticsData: MultilegAnalyticsData?,
    val showImLateOption : Boolean = false,
    openedByUser: Boolean = false,
    onClosed: (() -> Unit)? = null,
    val openFromBanner: Boolean = false,
): TripDetailsDrawerScreen(openedByUser, onClosed)  {

    /**
     * Whether the drawer shows the rider's trip under way (it was opened from that trip's
     * banner), so that setting a new origin or destination leaves it on screen; an itinerary
     * opened from the proposals is not.
     */
    fun isActive(): Boolean = openFromBanner

    @Composable
    override fun Footer() {
        // The footer is shown only when the user did not open the drawer.
        if(!openedByUser){
            TripDetailsFooter()
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun WithScope(
        content: @Composable (MutableInteractionSource) -> Unit
    ) {
        // Back is always intercepted while this is composed; if onClosed is null, the press is
        // consumed and nothing else happens.
        BackHandler(enabled = true) {  onClosed?.invoke() }

        val closeButtonViewModel: CloseButtonViewModel = viewModel()
        // This runs once each time the screen enters composition, and the matching hide is in the
        // dispose block below, so show and hide are paired only for user-opened drawers.
        LaunchedEffect(Unit) {
            if (openedByUser) {
                closeButtonViewModel.show()
            }
        }

        val proposalViewModel : ProposalViewModel = viewModel()

        val tripDetailsViewModel : TripDetailsViewModel = viewModel()

        /**
         * The DrawerConfiguration built here is provided to the content beneath.
        */
        val tripDetailsFlow = tripDetailsViewModel.tripDetailsFlow.collectAsState()
        val tripDetailsState = tripDetailsFlow.value
        // Until the details are loaded (while loading, on error or in any other state), the drawer
        // takes the full height with the theme background. Once loaded, a draggable trip gets
        // takesAllHeight true, height 0.dp and a zero-width border. A fixed trip gets the screen
        // height, for example 800.dp on an 800dp-tall screen, and no drag settings.
        val tripDetailsConfiguration = if (tripDetailsState is RequestState.LoadedState) {
            tripDetailsState.data.run {
                DrawerConfiguration(
                    takesAllHeight = isDraggable,
                    height = if (isDraggable) 0.dp else LocalConfiguration.current.screenHeightDp.dp,
                    draggableDrawerSettings = if (isDraggable) {
                        DrawerBorderStyle(
                            width = 0.dp,
                            color = ThemeColors.borderColor()
                        )
                    } else null
                )
            }
        } else {
            DrawerConfiguration(
                takesAllHeight = true,
                drawerColor = AppTheme.colors.background
            )
        }

        val alternativeLinesViewModel : AlternativeLinesViewModel = viewModel()

        CompositionLocalProvider(LocalDrawerConfiguration provides tripDetailsConfiguration) {

            content(rememberInteractionSource())
        }

        // The alternative lines sheet is composed whenever the view model's visibility flag is
        // true.
        if (alternativeLinesViewModel.sheetVisible.value) {
            AlternativeLinesBottomSheet(
                alternativeLines = alternativeLinesViewModel.alternativeLines
            )
        }

        // isLoading acts as the open flag for the cancel options: the header sets it, and the
        // dispose block below clears it. User-opened drawers get the cancel options with the
        // multileg reason, and others get the share-and-cancel options; both receive the flag
        // state itself.
        if (proposalViewModel.isLoading.value) {
            if(openedByUser) {
                displayCancelOptions(
                    proposalViewModel.isLoading,
                    CancellationReason.CANCELED_MULTILEG
                )
            }else {
                displayShareCancelOptions(
                    proposalViewModel.isLoading
                )
            }
        }

        DisposableEffect(Unit) {
            onDispose {
                // Clearing the flag on exit stops a pending cancel request from showing again if
                // this ProposalViewModel outlives the screen.
                proposalViewModel.isLoading.value = false
                if (openedByUser) {
                    closeButtonViewModel.hide()
                }
            }
        }

        val context: Context = LocalContext.current
        // The key is constant, so polling starts once per entry into composition and does not
        // restart on recomposition.
        DisposableEffect(true) {
            tripDetailsViewModel.startPollingData(context, proposalId,proposalType, showImLateOption = showImLateOption)
            // analyticsData is assigned after polling starts but before the legs are loaded.
            tripDetailsViewModel.analyticsData = analyticsData
            tripDetailsViewModel.loadLegsWithLegacyUi(context, proposalId, proposalType, null, null, null,null,true, true, showImLateOption)

            onDispose {
                // On exit, the view model state is reset and a RouteDisplayEvent with showRoute
                // false is posted on the application event bus.
                tripDetailsViewModel.resetState()
                ViaRiderApplication.getInstance().eventBus.post(RouteDisplayEvent(showRoute = false))
            }
        }
    }

    /**
     * The header takes its content from the same trip details flow: nothing on an error or unknown
     * state, a header without details while loading, and the loaded details otherwise. The sub
     * button is offered only when the user opened the drawer and the CTA type is CANCEL_RIDE.
     */
    override fun header(): @Composable () -> Unit = {
        val proposalViewModel : ProposalViewModel = viewModel()

        val tripDetailsViewModel : TripDetailsViewModel = viewModel()
        val tripDetailsFlow = tripDetailsViewModel.tripDetailsFlow.collectAsState()
        val tripDetailsState = tripDetailsFlow.value
        when (tripDetailsState) {
            is RequestState.UiResultError -> {}
            is RequestState.LoadingState -> {
                displayTripDetailsHeader(tripDetails = null, onSubButtonClick = null, onClosed = onClosed)
            }
            is RequestState.LoadedState ->
                displayTripDetailsHeader(
                    tripDetails = tripDetailsState.data,
                    onSubButtonClick = if (openedByUser && tripDetailsState.data.ctaButton?.type == "CANCEL_RIDE") {
                        { proposalViewModel.isLoading.value = true }
                    } else null,
                    onClosed = onClosed
                )
            else -> {}
        }
    }
}
