/*
 * Three button states, and only the available one carries a PrescheduleOption to display.
 */
package via.rider.components.components.select_location_date_cta

sealed class ScheduleButtonState {
    data class SchedulerButtonAvailableState(
        val schedulerButtonState: PrescheduleOption,
    ) : ScheduleButtonState()

    /**
     * Initial value, and emitted while the timeslot flow has not reported completion.
     */
    object Unavailable : ScheduleButtonState()

    /**
     * Emitted when prescheduling is disallowed or mapping the option throws.
     */
    object Hidden : ScheduleButtonState()
}
