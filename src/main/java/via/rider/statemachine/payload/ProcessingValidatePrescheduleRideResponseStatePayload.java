/*
 * Preschedule payload built from a proposal payload plus the validation answer being processed.
 */
package via.rider.statemachine.payload;

import via.rider.frontend.response.ValidatePrescheduledRideResponse;

/**
 * Payload of the state that processes the prescheduled ride validation answer: the proposal data
 * together with that answer.
 */
public class ProcessingValidatePrescheduleRideResponseStatePayload extends PrescheduleStatePayload {

    public ProcessingValidatePrescheduleRideResponseStatePayload() {
    }

    public ProcessingValidatePrescheduleRideResponseStatePayload(ProposalStatePayload payload,
                                                                 ValidatePrescheduledRideResponse validatePrescheduledRideResponse) {
        super(payload);
        // Runs after super, so the given answer replaces any answer copied from a preschedule
        // source, even when the argument is null.
        setValidatePrescheduledRideResponse(validatePrescheduledRideResponse);
    }
}
