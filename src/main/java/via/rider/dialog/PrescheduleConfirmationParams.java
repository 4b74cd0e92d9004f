/*
 * Static factory that turns a prescheduled recurring ride response and a click listener into the
 * confirmation dialog fragment; the private constructor keeps the class from being instantiated.
 */
package via.rider.dialog;

import androidx.fragment.app.DialogFragment;

import via.rider.frontend.response.PrescheduledRecurringRideResponse;

/**
 * Builds the confirmation dialog a view model hands to its screen as a view action payload.
 */
public final class PrescheduleConfirmationParams {
    private PrescheduleConfirmationParams() {
    }

    public static DialogFragment create(PrescheduledRecurringRideResponse response,
                                        PrescheduleConfirmationDialog.ConfirmationClickListener listener) {
        return PrescheduleConfirmationDialogFragment.newInstance(response, listener);
    }
}
