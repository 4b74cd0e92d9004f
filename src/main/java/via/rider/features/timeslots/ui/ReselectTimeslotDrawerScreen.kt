/*
 * Shows a modal drawer where the rider picks a new timeslot. It has a title, a subtitle, a picker
 * card and two buttons. WithScope wraps the content: it sends back presses to
 * HomePrescheduleTimeslotsViewModel.cancelFlow and starts loading timeslots once through
 * ReselectTimeslotViewModel. Content then collects that view model's TimeslotsState. The card
 * shows a picker, a spinner or an error from that state, and the primary button is enabled only
 * when the state is ReadyState. Confirming stores the schedule in the reselect view model before
 * the home view model validates the prescheduled ride, while the secondary button and back both
 * cancel the flow.
 */
package via.rider.features.timeslots.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelvevan.design_system.AppTheme
import com.pelvevan.design_system.atom.PlexButtonDefaults
import com.pelvevan.design_system.atom.PlexCard
import com.pelvevan.design_system.atom.PlexCtaButton
import ridewithvia.RMVOnDemand.R
import via.rider.components.timepicker.timeslots.RideSchedulePicker
import via.rider.features.common.drawer.DrawerScreen
import via.rider.features.timeslots.state.TimeslotsState
import via.rider.features.timeslots.viewmodel.HomePrescheduleTimeslotsViewModel
import via.rider.features.timeslots.viewmodel.ReselectTimeslotViewModel

/**
 * All four texts come from the caller; the only text read from string resources is the error
 * message inside the picker card.
 */
class ReselectTimeslotDrawerScreen(
    private val title: String,
    private val subtitle: String,
    private val primaryButtonText: String,
    private val secondaryButtonText: String
) : DrawerScreen.Modal() {

    /**
     * Only the top corners are rounded, 24 dp each, and the bottom corners stay square;
     * getCornerShape hands this single instance to the drawer.
     */
    private val cornerShape = RoundedCornerShape(
        topStart = 24.dp,
        topEnd = 24.dp
    )

    /**
     * Draws a card with a fixed height of 200 dp whose body follows the state: a picker view when
     * ready, a centred spinner while loading, centred error text on error, and nothing for any
     * other state.
     */
    @Composable
    private fun ReselectTimeslotPicker(
        reselectViewModel: ReselectTimeslotViewModel,
        timeslotsState: TimeslotsState
    ) {
        PlexCard(
            modifier = Modifier
                .padding(AppTheme.PlexTheme.spacing.medium)
                .height(200.dp)
        ) {
            when (timeslotsState) {
                is TimeslotsState.ReadyState -> {
                    // The factory runs only when this AndroidView first enters composition, and no
                    // update block is given, so the listeners and the timeslots are applied once
                    // per view instance.
                    AndroidView(
                        factory = { context ->
                            RideSchedulePicker(context).apply {
                                // Seeds the view model with rideSchedule when picker
                                // initialisation finishes; later choices arrive through the
                                // schedule listener and overwrite it.
                                setPickerInitializationFinishedListener {
                                    reselectViewModel.rideSchedule = rideSchedule
                                }
                                setScheduleListener(ReselectScheduleListener(reselectViewModel))
                                // Both listeners are attached before setTimeslots, so any callback
                                // the picker raises while taking in the slots already reaches the
                                // view model.
                                setTimeslots(
                                    timeslotsState.startDate,
                                    timeslotsState.endDate,
                                    timeslotsState.timeSlots,
                                    timeslotsState.selectedSlot
                                )
                            }
                        }
                    )
                }

                is TimeslotsState.LoadingState -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            color = AppTheme.PlexTheme.colors.primary,
                            strokeWidth = 2.dp
                        )
                    }
                }

                is TimeslotsState.ErrorState -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(R.string.schedule_reselect_timeslot_error),
                            style = AppTheme.PlexTheme.typography.body
                        )
                    }
                }

                else -> { /*no-op*/
                }
            }
        }
    }

    @Composable
    override fun Content() {
        // Both view models come from viewModel() scoped to the current ViewModelStoreOwner; the
        // reselect one supplies the state and the confirm action, and the home one handles cancel
        // and validation.
        val homePrescheduleViewModel: HomePrescheduleTimeslotsViewModel =
            viewModel<HomePrescheduleTimeslotsViewModel>()
        val reselectViewModel = viewModel<ReselectTimeslotViewModel>()
        // Each new TimeslotsState recomposes the card and the primary button's enabled flag.
        val state by reselectViewModel.timeslotsState.collectAsState()
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                modifier = Modifier.padding(
                    start = AppTheme.PlexTheme.spacing.medium,
                    top = AppTheme.PlexTheme.spacing.large,
                    end = AppTheme.PlexTheme.spacing.medium
                ),
                style = AppTheme.PlexTheme.typography.headline
            )
            Text(
                text = subtitle,
                modifier = Modifier.padding(
                    start = AppTheme.PlexTheme.spacing.medium,
                    top = AppTheme.PlexTheme.spacing.small,
                    end = AppTheme.PlexTheme.spacing.medium
                ),
                style = AppTheme.PlexTheme.typography.body
            )
            ReselectTimeslotPicker(reselectViewModel, state)
            Row(
                modifier = Modifier
                    .padding(
                        start = AppTheme.PlexTheme.spacing.medium,
                        end = AppTheme.PlexTheme.spacing.medium,
                        bottom = AppTheme.PlexTheme.spacing.small
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Cancelling here calls cancelFlow, the same call the back handler in WithScope
                // makes.
                PlexCtaButton(
                    text = secondaryButtonText,
                    modifier = Modifier.weight(1f),
                    colors = PlexButtonDefaults.secondaryColors(),
                    onClick = homePrescheduleViewModel::cancelFlow,
                )
                Spacer(
                    modifier = Modifier
                        .width(AppTheme.PlexTheme.spacing.small)
                )
                // Because the button is disabled unless the state is ReadyState, confirmSchedule
                // and validatePrescheduledRide cannot run while loading or after an error.
                PlexCtaButton(
                    text = primaryButtonText,
                    modifier = Modifier.weight(1f),
                    colors = PlexButtonDefaults.primaryColors(),
                    enabled = state is TimeslotsState.ReadyState,
                    onClick = {
                        reselectViewModel.confirmSchedule()
                        homePrescheduleViewModel.validatePrescheduledRide()
                    },
                )
            }
        }
    }

    /**
     * Runs around the drawer content, so the back handler and the timeslot load are set up before
     * content() draws the screen.
     */
    @Composable
    override fun WithScope(content: @Composable () -> Unit) {
        val reselectViewModel = viewModel<ReselectTimeslotViewModel>()
        // Obtained with hiltViewModel, while Content obtains its home view model with viewModel().
        val homePrescheduleViewModel: HomePrescheduleTimeslotsViewModel = hiltViewModel()
        // With enabled fixed to true, every system back press while this screen is composed goes
        // to cancelFlow instead of the default back navigation.
        BackHandler(enabled = true) {
            homePrescheduleViewModel.cancelFlow()
        }
        // The key is a constant, so the load starts once when WithScope enters composition and not
        // on recomposition; it starts again only if WithScope leaves composition and re-enters it.
        LaunchedEffect(true) {
            reselectViewModel.getTimeslotsForSelectedMethod()
        }
        content()
    }

    override fun getCornerShape() = cornerShape
}
