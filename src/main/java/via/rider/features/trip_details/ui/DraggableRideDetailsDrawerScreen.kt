/*
 * Builds a ride-details drawer whose starting height comes from measuring the trip content before
 * it is shown. MeasureHeightBeforeRender collects the trip state from TripDetailsViewModel and
 * measures a trimmed copy of it through getContentToMeasure. It reports the height to
 * onHeightCallback and passes a draggable DrawerConfiguration down to the real content. WithScope
 * draws that content, then the alternative-lines sheet, then the cancel or share options while the
 * proposal view model is loading. When it leaves composition, it clears that flag and posts an
 * event that hides the route.
 */
package via.rider.features.trip_details.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelvevan.design_system.atom.DimensionTokens
import com.pelvevan.design_system.atom.DrawerBorderStyle
import com.pelvevan.design_system.atom.ThemeColors
import com.pelvevan.design_system.helpers.DimensionSubcomposeLayout
import via.rider.ViaRiderApplication
import via.rider.activities.multileg.TripDetailsViewModel
import via.rider.analytics.logs.cancellation.OngoingRideCancellationReason
import via.rider.eventbus.event.RouteDisplayEvent
import via.rider.features.alternative_lines.AlternativeLinesViewModel
import via.rider.features.alternative_lines.ui.AlternativeLinesBottomSheet
import via.rider.features.common.drawer.DrawerConfiguration
import via.rider.features.common.drawer.LocalDrawerConfiguration
import via.rider.features.common.viewmodel.RequestState
import via.rider.features.trip_details.model.TripRouteUIModel
import via.rider.frontend.entity.ride.RideStatus
import via.rider.viewmodel.ProposalViewModel

/**
 * Draggable form of TripDetailsDrawerScreen; onClosed is handed to the base class as
 * onDrawerClosed and is null by default.
 */
class DraggableRideDetailsDrawerScreen(
    onClosed: (() -> Unit)? = null,
) : TripDetailsDrawerScreen(
    onDrawerClosed = onClosed,
    ) {

    /**
     * Returns the composables that DimensionSubcomposeLayout measures, keyed by name; only a
     * loaded state yields real content, and any other state measures an empty composable.
     */
    private fun getContentToMeasure(
        tripDetailsUiState: RequestState<TripRouteUIModel>,
    ): Map<String, @Composable () -> Unit> {
        val content: @Composable () -> Unit = if (tripDetailsUiState is RequestState.LoadedState) {
            // Only the first two legs are measured, and a finished trip is measured as boarded
            val legs = tripDetailsUiState.data.legs
            // minOf keeps subList in range: one leg gives subList(0, 1) and no legs gives an empty
            // list, so this cannot throw.
            val firstTwoElements = legs.subList(0, minOf(legs.size, 2))
            val rideStatus =
                if (tripDetailsUiState.data.rideStatus == RideStatus.FINISHED) {
                    RideStatus.BOARDED
                } else {
                    tripDetailsUiState.data.rideStatus
                }
            // copy leaves the view model's state untouched; only this measuring copy is trimmed.
            val measuredModel =
                tripDetailsUiState.data
                    .copy(legs = firstTwoElements, rideStatus = rideStatus);
            @Composable {
                // The Column stacks the legs vertically, so the measured height is their combined
                // height.
                Column {
                    displayTripDetailsLoadedState(
                        RequestState.LoadedState(
                            data = measuredModel,
                        ),
                        showDots = true,
                    )
                }
            }
        } else {
            @Composable {
            }
        }

        // The map always holds this single key, so the sum in MeasureHeightBeforeRender is just
        // this entry's height, and its reduce never meets an empty collection.
        return mapOf("content" to content)
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun MeasureHeightBeforeRender(
        onHeightCallback: (Int) -> Unit,
        content: @Composable () -> Unit,
    ) {
        val tripDetailsViewModel: TripDetailsViewModel = viewModel<TripDetailsViewModel>()
        // Collecting the flow as state makes this layout recompose, and so remeasure, whenever the
        // trip details change.
        val tripDetailsUiState by tripDetailsViewModel.tripDetailsFlow.collectAsState()

        DimensionSubcomposeLayout(
            outerModifier = Modifier.fillMaxHeight(),
            content = getContentToMeasure(tripDetailsUiState),
        ) { size: Map<String, IntSize> ->
            // Total height of the measured content
            val heightForTripDetailsAfterInnerRender: Int =
                size.values.map { it.height }.reduce { acc, i -> acc + i }

            val density = LocalDensity.current
            val bottomNavigationHeight = with(density) { DimensionTokens.bottomNavigationHeight.toPx() }

            // Reports the full measured height plus the bottom navigation height in pixels, before
            // the cap below is applied.
            onHeightCallback(heightForTripDetailsAfterInnerRender + bottomNavigationHeight.toInt())
            // Capped at half the screen: with density 2, 600 px becomes 300 dp, and on an 800 dp
            // screen the cap is 400 dp, so 300 dp is kept; 1000 px (500 dp) would drop to 400 dp.
            val newDrawerCustomHeight: Dp =
                minOf(
                    (heightForTripDetailsAfterInnerRender / density.density).dp,
                    LocalConfiguration.current.screenHeightDp.dp / 2,
                )


            // Reports the capped height in pixels plus the navigation bar; in the first case
            // above, with a 112 px bar, this gives 112 + 600 = 712.
            onHeightCallback(
                with(density) { bottomNavigationHeight }.toInt() +
                    with(density) { newDrawerCustomHeight.toPx() }.toInt(),
            )

            // The measured height goes only into initialDrawerHeight of the draggable settings,
            // while the fixed height stays 0 dp with takesAllHeight set.
            val drawerConfiguration =
                DrawerConfiguration(
                    takesAllHeight = true,
                    height = 0.dp,
                    draggableDrawerSettings =
                        DrawerBorderStyle(
                            initialDrawerHeight = newDrawerCustomHeight,
                            showDragHandle = true,
                            dragHandleColor = ThemeColors.dragHandleColor,
                        ),
                )

            // The real content reads this configuration through LocalDrawerConfiguration, so it
            // has to be composed inside this provider.
            CompositionLocalProvider(
                value = LocalDrawerConfiguration.provides(drawerConfiguration),
            ) {
                content()
            }
        }

    }

    @Composable
    override fun WithScope(content: @Composable (MutableInteractionSource) -> Unit) {
        val proposalViewModel = viewModel<ProposalViewModel>()
        val alternativeLinesViewModel = viewModel<AlternativeLinesViewModel>()

        // The content is composed first, so the sheet and the options below follow it in
        // composition order.
        content(rememberInteractionSource())

        if (alternativeLinesViewModel.sheetVisible.value) {
            AlternativeLinesBottomSheet(
                alternativeLines = alternativeLinesViewModel.alternativeLines
            )
        }

        if (proposalViewModel.isLoading.value) {
            // Before the ride is accepted, the cancel options with the ongoing-deviation reason
            // appear; after that, the share-and-cancel options appear.
            if (shouldShowCancelOptions()) {
                displayCancelOptions(
                    proposalViewModel.isLoading,
                    OngoingRideCancellationReason.ON_GOING_DEVIATION
                )
            } else {
                displayShareCancelOptions(proposalViewModel.isLoading)
            }
        }

        // Keyed on Unit, the effect starts once, and onDispose runs when WithScope leaves
        // composition, so a loading flag left on cannot reopen the options next time.
        DisposableEffect(Unit) {
            onDispose {
                proposalViewModel.isLoading.value = false
                ViaRiderApplication.getInstance().eventBus.post(
                    RouteDisplayEvent(
                        showRoute = false,
                    )
                )
            }
        }
    }

    /**
     * Once the rider's Via ride is accepted, the rider may share it as well as cancel it; before
     * that (and after boarding) only the cancel options of the trip under way are offered.
     */
    @Composable
    private fun shouldShowCancelOptions(): Boolean = !viewModel<TripDetailsViewModel>().isRideAccepted

    companion object
}
