/*
 * Preschedule payload that copies a proposal payload and fixes the loader mode; it has no fields
 * of its own.
 */
package via.rider.statemachine.payload;

import via.rider.model.BookingFlowStepsLoaderMode;

/**
 * Payload of the state that starts the preschedule flow: the proposal data and the loader shown
 * while the first booking flow step opens.
 */
public class StartPrescheduleFlowStatePayload extends PrescheduleStatePayload {

    public StartPrescheduleFlowStatePayload() {
    }

    public StartPrescheduleFlowStatePayload(ProposalStatePayload payload, BookingFlowStepsLoaderMode loaderMode) {
        super(payload);
        // Set after the copy, so the given mode replaces any mode that was copied.
        setBookingFlowStepsLoaderMode(loaderMode);
    }
}
