package via.rider.components.components.select_location_date_cta

import android.content.res.Resources
import via.rider.components.timepicker.timeslots.RideSchedule
import via.rider.repository.PreschedulingTimeslotsRepository

class ScheduleButtonStateMapper(
    private val resources: Resources,
    private val preschedulingTimeslotsRepository: PreschedulingTimeslotsRepository,
) {

    /**
     * Maps the state of what the Schedule Button should display.
     *
     * @param rideSchedule the ride schedule containing the scheduled time
     * @throws IllegalStateException when no valid booking type is found for prescheduling
     */
    @Throws(IllegalStateException::class)
    fun mapToButtonState(rideSchedule: RideSchedule?) = when {
        // An explicit start time wins over every booking type check, even if no booking type
        // matches.
        rideSchedule?.startTime != null -> {
            PrescheduleOption.SpecificTime(
                selectedTime = rideSchedule.startTime!!
            )
        }

        // Order matters: today-now and immediate both map to Now and are checked before scheduled,
        // so a list holding both Now and scheduled types shows Now.
        preschedulingTimeslotsRepository.containsTodayNowBookingType() -> PrescheduleOption.Now
        preschedulingTimeslotsRepository.containsImmediateBookingType() -> PrescheduleOption.Now
        preschedulingTimeslotsRepository.containsScheduleBookingType() -> PrescheduleOption.ScheduleLater
        else -> {
            // Lists the repository's booking types in the message to aid diagnosis; a null list
            // prints as "null".
            val missingBookingTypes = preschedulingTimeslotsRepository.getBookingTypes()
                ?.joinToString()
            throw IllegalStateException("No valid booking type found for prescheduling ($missingBookingTypes)")
        }
    }
}
