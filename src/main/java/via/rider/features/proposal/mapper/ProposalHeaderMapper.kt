/*
 * Builds the schedule header from the ride schedule and the rider's chosen timeslot method;
 * visibility comes only from the prescheduling toggle, so even the "Now" header hides when the
 * toggle is off.
 */
package via.rider.features.proposal.mapper

import android.content.res.Resources
import ridewithvia.RMVOnDemand.R
import via.rider.components.timepicker.timeslots.RideSchedule
import via.rider.features.proposal.model.ScheduleHeaderUiModel
import via.rider.frontend.entity.ride.recurring.RecurringType
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.PreschedulingTimeslotsRepository
import via.rider.util.DateFormatUtils

/**
 * Makes the heading of the proposals list from the ride's schedule: "Now" for a ride asked for
 * now, the repeating-ride title for a repeating one, else how the time was chosen ("Depart at" or
 * "Arrive by"), with the chosen time below.
 */
class ProposalHeaderMapper(
    private val resources: Resources,
    private val featureToggleRepository: LocalFeatureToggleRepository,
    private val preschedulingTimeslotsRepository: PreschedulingTimeslotsRepository,
) {

    fun map(rideSchedule: RideSchedule?): ScheduleHeaderUiModel {
        val isVisible = featureToggleRepository.allowPreschedulingRides()
        // A null schedule or a null start time means an immediate ride: "Now" with no subtitle.
        val startTime = rideSchedule?.startTime
            ?: return ScheduleHeaderUiModel(resources.getString(R.string.scheduler_now), null, isVisible)
        val time = rideSchedule.formattedTime ?: DateFormatUtils.formatDate(startTime)
        // Only the exact string "arrival" selects "Arrive by"; null or any other method falls back
        // to "Depart at".
        val methodTitle = if ("arrival" == preschedulingTimeslotsRepository.selectedTimeslotMethod) {
            resources.getString(R.string.scheduler_arrive_by)
        } else {
            resources.getString(R.string.scheduler_depart_at)
        }
        // Series types D, W and CD get the recurring-ride title, with the method and time joined
        // by a space below it; any other type shows the method as the title and the time alone.
        return when (rideSchedule.recurringSeriesType) {
            RecurringType.D, RecurringType.W, RecurringType.CD -> ScheduleHeaderUiModel(
                resources.getString(R.string.scheduler_title_recurring_ride),
                "$methodTitle $time",
                isVisible,
            )
            else -> ScheduleHeaderUiModel(methodTitle, time, isVisible)
        }
    }
}
