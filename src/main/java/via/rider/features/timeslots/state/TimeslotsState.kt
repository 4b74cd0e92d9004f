package via.rider.features.timeslots.state

import java.util.Date
import via.rider.frontend.entity.ride.recurring.TimeslotFormatType
import via.rider.statemachine.payload.ProposalStatePayload
import via.rider.statemachine.states.proposal.ProposalState

/**
 * The trip state in which the rider picks a timeslot for the proposal; the nested states tell the
 * reselect-timeslot drawer whether its timeslots are loading, ready or failed.
 */
open class TimeslotsState : ProposalState<ProposalStatePayload>() {

    /** The timeslots are being fetched. */
    object LoadingState : TimeslotsState()

    /** Fetching the timeslots failed. */
    class ErrorState : TimeslotsState()

    /**
     * The timeslots to pick from.
     *
     * @property timeslotDates The opening of each bookable timeslot, in order.
     * @property timeslotDurationSec The length of a timeslot.
     * @property slotDurationMillis How far a slot's shown time is shifted (half a slot for median
     * formatted slots, 0 otherwise).
     */
    class ReadyState(
        val timeslotDates: List<Date>,
        val timeslotDurationSec: Int?,
        val timeslotFormatType: TimeslotFormatType?,
        val slotDurationMillis: Long,
    ) : TimeslotsState() {
        /** The first bookable timeslot. */
        val startDate: Date?
            get() = timeslotDates.firstOrNull()

        /** The last bookable timeslot. */
        val endDate: Date?
            get() = timeslotDates.lastOrNull()

        /** The bookable timeslots. */
        val timeSlots: List<Date>
            get() = timeslotDates

        /** The timeslot selected when the picker opens: the first one. */
        val selectedSlot: Date?
            get() = timeslotDates.firstOrNull()
    }
}
