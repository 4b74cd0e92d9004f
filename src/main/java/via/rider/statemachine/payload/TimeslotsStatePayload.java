/*
 * Preschedule payload that hands the collected timeslots answers and booking types to the
 * selection state. Both are copied in the constructor and are then read or changed through the
 * getters.
 */
package via.rider.statemachine.payload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import via.rider.frontend.entity.ride.recurring.BookingTypeEnum;
import via.rider.frontend.response.PrescheduledTimeslotsResponse;

/**
 * Payload of the timeslots selection: the proposal data with the timeslots answers, keyed by
 * timeslots method, and the allowed booking types.
 */
public class TimeslotsStatePayload extends PrescheduleStatePayload {

    /**
     * The reference is never replaced, only filled, so getTimeslotsResponses always returns this
     * same live map.
     */
    private Map<String, PrescheduledTimeslotsResponse> mTimeslotsResponses = new HashMap<>();
    private List<BookingTypeEnum> mBookingTypes = new ArrayList<>();

    public TimeslotsStatePayload() {
    }

    /**
     * The answers are copied into a map of this payload, so a null map gives an empty one that
     * answers can still be added to.
     */
    public TimeslotsStatePayload(ProposalStatePayload payload,
                                 Map<String, PrescheduledTimeslotsResponse> timeslotsResponses,
                                 List<BookingTypeEnum> bookingTypes) {
        super(payload);
        if (timeslotsResponses != null) {
            // Copies the entries, not the answers: the map belongs to this payload, but the
            // PrescheduledTimeslotsResponse objects are shared with the source.
            mTimeslotsResponses.putAll(timeslotsResponses);
        }
        if (bookingTypes != null) {
            // The list is copied; a null argument keeps the empty default.
            mBookingTypes = new ArrayList<>(bookingTypes);
        }
    }

    public Map<String, PrescheduledTimeslotsResponse> getTimeslotsResponses() {
        return mTimeslotsResponses;
    }

    public List<BookingTypeEnum> getBookingTypes() {
        return mBookingTypes;
    }
}
