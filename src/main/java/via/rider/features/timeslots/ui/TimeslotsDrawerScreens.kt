package via.rider.features.timeslots.ui

import via.rider.features.common.drawer.DrawerScreen
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.analytics.states.prescheduling.SchedulerOpenAnalyticsSource

/**
 * The timeslot picker shown while a scheduled ride is being booked (the destination is set and
 * the timeslot methods are requested); back cancels the booking and resets the trip.
 */
val TimeslotsDrawerScreens: DrawerScreen
    get() = TimeslotsPickerDrawerScreen(
        source = SchedulerOpenAnalyticsSource.PRE_BOOKING,
        onBackPressed = { TripStateMachine.getInstance().reset() },
        onTimeslotSelected = {},
    )
