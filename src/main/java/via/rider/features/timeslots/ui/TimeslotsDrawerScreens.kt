package via.rider.features.timeslots.ui

import via.rider.features.common.drawer.DrawerScreen
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.analytics.states.prescheduling.SchedulerOpenAnalyticsSource
import via.rider.statemachine.states.interfaces.SetOnMapInterface

/**
 * The timeslot picker shown while a scheduled ride is being booked (the destination is set and
 * the timeslot methods are requested); back cancels the booking and resets the trip. While the
 * rider places the drop-off pin no drawer covers the map and its buttons.
 */
val TimeslotsDrawerScreens: DrawerScreen
    get() = if (TripStateMachine.getInstance().state is SetOnMapInterface) DrawerScreen.Hidden() else TimeslotsPickerDrawerScreen(
        source = SchedulerOpenAnalyticsSource.PRE_BOOKING,
        onBackPressed = { TripStateMachine.getInstance().reset() },
        onTimeslotSelected = {},
    )
