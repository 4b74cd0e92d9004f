package via.rider.interfaces;

import android.view.View;

import via.rider.activities.ViaRiderActivity;

/**
 * Receives the action chosen in a dialog, or notice that the dialog was dismissed.
 */
public interface DialogActionListener {
    void onActionSelected(ViaRiderActivity activity, String eventCategory, String action, boolean positiveFlag, View view, String tag);

    void onDismissed();

    /**
     * A payment screen finished: reported as the chosen action (same as {@link #onActionSelected}).
     */
    default void onPaymentResult(ViaRiderActivity activity, String eventCategory, String action, boolean positiveFlag, View view, String tag) {
        onActionSelected(activity, eventCategory, action, positiveFlag, view, tag);
    }

    /**
     * The payment screen was left without paying (same as {@link #onDismissed()}).
     */
    default void onPaymentCancelled() {
        onDismissed();
    }

    /**
     * A payment method token came back from the add-payment screen (same as {@link #onActionSelected}).
     */
    default void onPaymentMethodReceived(ViaRiderActivity activity, String token, String type, boolean isCvv, View progressView, String creditCardEntity) {
        onActionSelected(activity, token, type, isCvv, progressView, creditCardEntity);
    }

    /**
     * The add-payment screen was left without a new method (same as {@link #onDismissed()}).
     */
    default void onCancelled() {
        onDismissed();
    }
}
