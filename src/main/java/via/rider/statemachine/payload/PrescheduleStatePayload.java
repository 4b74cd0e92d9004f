/*
 * Base of the preschedule payloads: each subclass copies an earlier proposal payload through the
 * copy constructor, so the validation answer travels along the flow.
 */
package via.rider.statemachine.payload;

import androidx.annotation.Nullable;

import via.rider.frontend.response.ValidatePrescheduledRideResponse;

/**
 * Proposal payload of the preschedule flow. Besides the proposal data it keeps the answer to the
 * prescheduled ride validation, from which the prescheduled proposals are read.
 */
public class PrescheduleStatePayload extends ProposalStatePayload {

    /**
     * Shared by reference between copies, not cloned; null until it is set or copied.
     */
    @Nullable
    private ValidatePrescheduledRideResponse mValidatePrescheduledRideResponse;

    public PrescheduleStatePayload() {
    }

    /**
     * Shallow copy of the given payload, as in ProposalStatePayload's copy constructor. A source
     * that is already a preschedule payload also passes on its validation answer.
     */
    public PrescheduleStatePayload(ProposalStatePayload payload) {
        super(payload);
        // instanceof also matches every subclass, so the answer survives copying from any
        // preschedule payload, while a plain ProposalStatePayload leaves it null.
        if (payload instanceof PrescheduleStatePayload) {
            mValidatePrescheduledRideResponse = ((PrescheduleStatePayload) payload).mValidatePrescheduledRideResponse;
        }
    }

    @Nullable
    public ValidatePrescheduledRideResponse getValidatePrescheduledRideResponse() {
        return mValidatePrescheduledRideResponse;
    }

    /**
     * Returns this so the setter can be chained after construction.
     */
    public PrescheduleStatePayload setValidatePrescheduledRideResponse(@Nullable ValidatePrescheduledRideResponse validatePrescheduledRideResponse) {
        mValidatePrescheduledRideResponse = validatePrescheduledRideResponse;
        return this;
    }
}
