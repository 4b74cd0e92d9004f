/*
 * Renders a booking-flow chip that shows the rider's current scheduling choice and opens a
 * timeslot picker drawer when tapped. The composable collects the scheduler button state from a
 * Hilt view model and draws the chip only in the available state; the hidden and unavailable
 * states draw nothing. The chip label comes from the preschedule option. The chip also acts as a
 * target for the home search tutorial, and its click passes a drawer screen to a router taken from
 * the application context, then tracks an analytics event.
 */
package via.rider.features.home_search_screen.ui.home_screen_chips

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.UiComposable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.hilt.navigation.compose.hiltViewModel
import com.pelvevan.design_system.atom.ExpandedType
import com.pelvevan.design_system.helpers.dpToPx
import via.rider.analytics.logs.trip.ScheduleRideClick
import via.rider.components.components.select_location_date_cta.PrescheduleOption
import via.rider.components.components.select_location_date_cta.ScheduleButtonState
import via.rider.components.components.select_location_date_cta.SchedulerButtonViewModel
import via.rider.features.common.drawer.di.DrawerRouterProvider
import via.rider.features.common.ui.BookingFlowChip
import via.rider.features.common.ui.bookingFlowChipSpacing
import via.rider.features.home_search_screen.viewmodel.FocusedFieldViewModel
import via.rider.features.timeslots.ui.TimeslotsPickerDrawerScreen
import via.rider.features.timeslots.viewmodel.PrescheduleTimeslotsViewModel
import via.rider.features.tutorial.model.TutorialId
import via.rider.features.tutorial.ui.tutorialTargetModifier
import via.rider.features.tutorial.viewmodel.TutorialComposableKey
import via.rider.features.tutorial.viewmodel.TutorialOverlayViewModel
import via.rider.model.AddressType
import via.rider.util.DateTimeFormatters
import via.rider.util.TestIdPrefixer
import ridewithvia.RMVOnDemand.R

@OptIn(ExperimentalComposeUiApi::class)
@Composable
@UiComposable
fun HomeScreenScheduleChip(
    modifier: Modifier = Modifier,
) {
    // Choosing a timeslot in the picker drawer reopens full-screen home search with the drop-off
    // field focused, while back only pops the drawer.
    val context = LocalContext.current
    // These view models come from hiltViewModel, so recompositions keep getting the same instances
    // instead of creating new ones.
    val schedulerButtonViewModel = hiltViewModel<SchedulerButtonViewModel>()
    val tutorialViewModel = hiltViewModel<TutorialOverlayViewModel>()
    // Each new state from the view model triggers a recomposition, which can show or hide the chip
    // or change its label.
    val schedulerButtonState by schedulerButtonViewModel.schedulerButtonState.collectAsState()
    // The chip spacing is converted from dp to pixels before it is passed as the spacing argument
    // of the tutorial target modifier below.
    val horizontalSpacing = dpToPx(context, bookingFlowChipSpacing())

    val tutorialId = TutorialId.HomeSearchScreenTutorial
    // The flow is looked up by tutorial id and the SCHEDULE_CHIP key, which ties this chip to its
    // own tutorial target.
    val tutorialTargetState = tutorialViewModel.getComposableFlow(tutorialId, TutorialComposableKey.SCHEDULE_CHIP)
    val focusedFieldViewModel = hiltViewModel<FocusedFieldViewModel>()

    // The delegated state is copied into a local value because Kotlin cannot smart-cast a
    // delegated property, and each branch needs the narrowed type.
    when (val scheduleState = schedulerButtonState) {
        is ScheduleButtonState.SchedulerButtonAvailableState -> {
            // A specific time is formatted with the best date-time pattern for the context, while
            // Now and ScheduleLater map to fixed strings. For example, Now shows the scheduler_now
            // text.
            val scheduleLabel = when (val scheduleOption = scheduleState.schedulerButtonState) {
                is PrescheduleOption.SpecificTime ->
                    DateTimeFormatters.createBestPatternFormat(
                        context,
                        DateTimeFormatters.RiderDateTimeFormat.DateTimeSchedule
                    ).format(scheduleOption.selectedTime)

                is PrescheduleOption.Now -> stringResource(R.string.scheduler_now)
                is PrescheduleOption.ScheduleLater -> stringResource(R.string.scheduler_when)
            }
            // This view model is requested only inside the available branch, so it is created only
            // when the chip is actually shown.
            val scheduleViewModel = hiltViewModel<PrescheduleTimeslotsViewModel>()
            val appContext = context.applicationContext
            // The router is resolved from the application context rather than the composable's own
            // context.
            val mainRouter = DrawerRouterProvider.getDrawerRouterFromContext(appContext)
            // The caller's modifier is extended, not replaced. The tutorial target is applied
            // first, then the test-tag and button semantics used by tests and accessibility.
            val targetModifier = modifier
                .tutorialTargetModifier(
                    tutorialViewModel.getTutorialState(tutorialId),
                    tutorialTargetState,
                    horizontalSpacing
                )
                .semantics { testTagsAsResourceId = true }
                .semantics { role = Role.Button }
                .testTag(TestIdPrefixer.addPrefix("dateChipView"))

            // The talkback text is built around the same label, so screen readers announce the
            // current scheduling choice.
            BookingFlowChip(
                modifier = targetModifier,
                label = scheduleLabel,
                talkback = stringResource(R.string.talkback_time_and_date_chip, scheduleLabel),
                leadingIconRes = R.drawable.ic_schedule_chip_leading,
                onClick = {
                    mainRouter.showDrawerScreen(
                        screen = TimeslotsPickerDrawerScreen(
                            source = scheduleViewModel.getSchedulerOpenSource(),
                            onBackPressed = { mainRouter.popBackStack() },
                            onTimeslotSelected = {
                                mainRouter.showHomeSearch(ExpandedType.FullScreen)
                                focusedFieldViewModel.focusAddressType(AddressType.DROPOFF)
                            }
                        )
                    )

                    ScheduleRideClick(0).track()
                }
            )
        }

        is ScheduleButtonState.Hidden -> Unit
        is ScheduleButtonState.Unavailable -> Unit
    }

}
