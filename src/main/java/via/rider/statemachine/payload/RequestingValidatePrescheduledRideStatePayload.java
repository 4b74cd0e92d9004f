/*
 * Built once from an earlier proposal payload; the schedule and the method are fixed by the
 * constructor and have no setters.
 */
package via.rider.statemachine.payload;

import androidx.annotation.Nullable;

import via.rider.components.timepicker.timeslots.RideSchedule;

/**
 * Payload of the state that validates a prescheduled ride: the proposal data, the schedule picked
 * for the ride and the timeslots method it was picked with.
 */
public class RequestingValidatePrescheduledRideStatePayload extends PrescheduleStatePayload {

    /**
     * Both fields stay null after the no-argument constructor, and the constructor accepts null
     * for either.
     */
    @Nullable
    private RideSchedule mRideSchedule;
    @Nullable
    private String mSelectedTimeslotMethod;

    public RequestingValidatePrescheduledRideStatePayload() {
    }

    /**
     * The schedule and the method are stored as given, without copying or checks.
     */
    public RequestingValidatePrescheduledRideStatePayload(ProposalStatePayload payload,
                                                          @Nullable RideSchedule rideSchedule,
                                                          @Nullable String selectedTimeslotMethod) {
        // Copies the proposal data and, from a preschedule source, its validation answer too.
        super(payload);
        mRideSchedule = rideSchedule;
        mSelectedTimeslotMethod = selectedTimeslotMethod;
    }

    @Nullable
    public RideSchedule getRideSchedule() {
        return mRideSchedule;
    }

    @Nullable
    public String getSelectedTimeslotMethod() {
        return mSelectedTimeslotMethod;
    }
}
