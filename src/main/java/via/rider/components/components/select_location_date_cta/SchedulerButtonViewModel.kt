package via.rider.components.components.select_location_date_cta

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import via.rider.components.timepicker.timeslots.RideSchedule
import via.rider.features.timeslots.repo.TimeslotMethodsRepository
import via.rider.frontend.entity.ride.recurring.BookingTypeEnum
import via.rider.infra.exception.ExceptionHandlerWrapper
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.RideScheduleRepository

/**
 * Builds the schedule button state from the timeslot repository's completion flag, its booking
 * types and the current ride schedule.
 */
class SchedulerButtonViewModel(
    application: Application,
    private val timeslotMethodsRepository: TimeslotMethodsRepository,
    private val localFeatureToggleRepository: LocalFeatureToggleRepository,
    private val rideScheduleRepository: RideScheduleRepository,
    private val scheduleButtonStateMapper: ScheduleButtonStateMapper,
    private val exceptionHandler: ExceptionHandlerWrapper
) : AndroidViewModel(application) {

    /**
     * Starts as Unavailable and recomputes whenever any of the three flows emits; collection stops
     * when there are no subscribers.
     */
    val schedulerButtonState: StateFlow<ScheduleButtonState> = combine(
        timeslotMethodsRepository.completedFlow,
        timeslotMethodsRepository.bookingTypesFlow,
        rideScheduleRepository.rideScheduleFlow
    ) { shouldShowDateTime, bookingTypes, rideSchedule ->

        if (shouldShowDateTime) {
            // When prescheduling is off, the mapper is never called, so its exception cannot occur
            // on that path.
            val preSchedulingIsAllowed = isPreschedulingAllowed(bookingTypes)

            createButtonState(
                shouldShowDateTime = preSchedulingIsAllowed,
                prescheduleOption = if (preSchedulingIsAllowed) {
                    toPrescheduleOption(initialRideSchedule = rideSchedule)
                } else {
                    null
                }
            )
        } else {
            // Unavailable is used while the completed flag is false; Hidden means it was true but
            // nothing can be shown.
            ScheduleButtonState.Unavailable
        }

    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), ScheduleButtonState.Unavailable)

    private fun isPreschedulingAllowed(bookingTypes: List<BookingTypeEnum>): Boolean {
        // Only show the scheduled button state if there are scheduling
        // capabilities available for a given circuit or zone.
        val schedulingIsAvailable = bookingTypes.any {
            // TODAY_NOW counts as a scheduling capability here as well as SCHEDULED; an empty list
            // gives false.
            it == BookingTypeEnum.SCHEDULED || it == BookingTypeEnum.TODAY_NOW
        }

        // Only show the scheduled button state if the feature is enabled.
        // Pre-scheduling needs to be available for a given circuit and
        // feature flag needs to be enabled. Both conditions have to be met
        // for the button state to display
        return schedulingIsAvailable && localFeatureToggleRepository.allowPreschedulingRides()
    }

    /**
     * A mapping failure is logged and turned into null, which createButtonState renders as Hidden
     * rather than crashing the flow.
     */
    private fun toPrescheduleOption(initialRideSchedule: RideSchedule?) = try {
        scheduleButtonStateMapper.mapToButtonState(initialRideSchedule)
    } catch (e: IllegalStateException) {
        exceptionHandler.logException(e)

        // When the pick up options failed we do not want to display the button, so we are returning no button state.
        null
    }

    /**
     * Both conditions must hold; either one failing yields Hidden.
     */
    private fun createButtonState(shouldShowDateTime: Boolean, prescheduleOption: PrescheduleOption?): ScheduleButtonState =
        if (shouldShowDateTime && prescheduleOption != null) {
            ScheduleButtonState.SchedulerButtonAvailableState(
                schedulerButtonState = prescheduleOption
            )
        } else {
            ScheduleButtonState.Hidden
        }
}
