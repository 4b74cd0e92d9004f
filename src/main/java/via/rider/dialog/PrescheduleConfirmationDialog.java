/*
 * Confirms a booked or changed scheduled ride, using the response's title, message and button
 * texts and falling back to app strings when they are empty. The Done button and the optional
 * book-return button report their type to a listener that is set after construction. The listener
 * is read at click time.
 */
package via.rider.dialog;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import ridewithvia.RMVOnDemand.R;

import via.rider.frontend.response.PrescheduledRecurringRideResponse;

/**
 * Tells the rider that a scheduled ride was booked or changed, with the server's title and
 * message; when allowed and offered, a second button books the return ride.
 */
public class PrescheduleConfirmationDialog extends AlertDialog {

    public enum ConfirmationType {
        DONE,
        BOOK_RETURN
    }

    public interface ConfirmationClickListener {
        void onConfirmationClicked(ConfirmationType confirmationType);
    }

    @Nullable
    private ConfirmationClickListener confirmationClickListener;

    public PrescheduleConfirmationDialog(Activity activity, @Nullable PrescheduledRecurringRideResponse response, boolean allowBookReturn) {
        super(activity);
        // A null response or an empty title falls back to the default title.
        setTitle(response == null || TextUtils.isEmpty(response.getTitle())
                ? activity.getString(R.string.preschedule_confirmation_title) : response.getTitle());
        // Without a message, the dialog shows just the title and its buttons.
        if (response != null && !TextUtils.isEmpty(response.getResponseMessage())) {
            setMessage(response.getResponseMessage());
        }
        String doneText = response == null || TextUtils.isEmpty(response.getResponseButtonText())
                ? activity.getString(R.string.preschedule_confirmation_done) : response.getResponseButtonText();
        setButton(BUTTON_POSITIVE, doneText, (dialog, which) -> notifyConfirmation(ConfirmationType.DONE));
        // All three conditions must hold: with allowBookReturn true but an empty button text, no
        // return button appears.
        if (allowBookReturn && response != null && !TextUtils.isEmpty(response.getBookReturnButtonText())) {
            setButton(BUTTON_NEUTRAL, response.getBookReturnButtonText(), (dialog, which) -> notifyConfirmation(ConfirmationType.BOOK_RETURN));
        }
    }

    private void notifyConfirmation(ConfirmationType confirmationType) {
        // Looked up at click time, so a listener set after construction still receives the click.
        if (confirmationClickListener != null) {
            confirmationClickListener.onConfirmationClicked(confirmationType);
        }
    }

    public void setConfirmationClickListener(@Nullable ConfirmationClickListener listener) {
        this.confirmationClickListener = listener;
    }

    public void setOnConfirmationListener(@Nullable ConfirmationClickListener listener) {
        // Same as setConfirmationClickListener; both replace the one listener.
        setConfirmationClickListener(listener);
    }
}
