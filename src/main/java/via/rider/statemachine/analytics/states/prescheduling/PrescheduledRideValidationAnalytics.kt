/*
 * Logs "set_prescheduled_ride" each time the state machine enters
 * RequestingValidatePrescheduledRideState, which the AutoStateAnalytics annotation registers. The
 * parameters come from the new state's ride schedule and from the PreschedulingTimeslotsRepository
 * singleton. Nothing is added when the payload or its schedule is null.
 */
package via.rider.statemachine.analytics.states.prescheduling

import via.rider.components.timepicker.timeslots.RideSchedule
import via.rider.infra.utils.ObjectUtils
import via.rider.repository.PreschedulingTimeslotsRepository
import via.rider.statemachine.states.proposal.preschedule.RequestingValidatePrescheduledRideState
import via.statemachine.State
import via.statemachine.analytics.StateAnalyticsLog
import via.statemachine.annotations.AutoStateAnalytics

@AutoStateAnalytics(states = [RequestingValidatePrescheduledRideState::class])
class PrescheduledRideValidationAnalytics : StateAnalyticsLog<RequestingValidatePrescheduledRideState>() {

    /**
     * Gives null when the schedule has no recurring series type.
     */
    private fun getRecurringSeriesValue(rideSchedule: RideSchedule): String? {
        return rideSchedule.recurringSeriesType?.value
    }

    override fun getName(
        newState: RequestingValidatePrescheduledRideState,
        previousState: State<*>
    ): String {
        return "set_prescheduled_ride"
    }

    override fun getType(): String {
        return "Other"
    }

    override fun addAnalyticsParams(
        newState: RequestingValidatePrescheduledRideState,
        previousState: State<*>
    ) {
        val proposalPayload = newState.payload

        proposalPayload?.rideSchedule?.let { rideSchedule ->
            var isAsap = "Yes"
            val prebookingSeconds = rideSchedule.startTime?.let {
                // Converts milliseconds to whole seconds, so 90,500 ms gives "90". A missing start
                // time gives "0".
                val calcTime = it.time / 1000
                if (calcTime > 0) isAsap = "No"
                calcTime.toString()
            } ?: "0"
            val prebookType = PreschedulingTimeslotsRepository.getInstance().selectedTimeslotMethod
            // A null or blank selection method leaves prebook_type out entirely.
            if (prebookType?.isNotBlank() == true) {
                addParameter("prebook_type", prebookType)
            }
            addParameter("origin", "book_ride")
            addParameter("selected_time", prebookingSeconds)
            addParameter("repeat_method", ObjectUtils.resolveOrNull { getRecurringSeriesValue(rideSchedule) })
            // Logs the window in whole minutes between start and end. For example, ends 1,800,000
            // ms apart give "30", and a missing end gives "0". The parameter is skipped when there
            // is no start time.
            rideSchedule.startTime?.let { startTime ->
                addParameter(
                    "selected_pickup_time_window",
                    rideSchedule.endTime?.let {
                        ((it.time - startTime.time) / (1000 * 60)).toString()
                    } ?: "0"
                )
            }
            // "combined" when the repository reports a today/now booking type, otherwise
            // "prebook".
            addParameter(
                "prebook_options",
                when (PreschedulingTimeslotsRepository.getInstance().containsTodayNowBookingType()) {
                    true -> "combined"
                    false -> "prebook"
                }
            )
            addParameter("is_asap", isAsap)
        }
    }
}
