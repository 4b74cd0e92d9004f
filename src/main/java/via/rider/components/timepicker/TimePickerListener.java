/*
 * Declares the one hook through which a prescheduling view is handed over.
 */
package via.rider.components.timepicker;

/**
 * The view-scoped injection entry of the prescheduling picker.
 */
public interface TimePickerListener {
    void bindPreschedulingView(ProposalPreschedulingView proposalPreschedulingView);
}
