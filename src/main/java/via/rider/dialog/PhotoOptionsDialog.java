/*
 * Shows a list of photo options in a new dialog on each showOptions call and reports the tapped
 * row's index. Listener turns indexes 0, 1 and 2 into named calls, which matches the options only
 * if the array keeps that order.
 */
package via.rider.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * The list of what can be done with the rider's photo; the options are, in order, take a photo,
 * choose one from the gallery and, when a photo exists, remove it.
 */
public class PhotoOptionsDialog {

    public interface OnOptionSelectedListener {
        void onOptionSelected(int index);
    }

    /**
     * Names the options by their place in the list.
     */
    public interface Listener extends OnOptionSelectedListener {
        void onTakePhoto();

        void onChoosePhoto();

        void onRemovePhoto();

        @Override
        default void onOptionSelected(int index) {
            // An index of 3 or more calls nothing. With a two-item array, onRemovePhoto is never
            // called.
            if (index == 0) {
                onTakePhoto();
            } else if (index == 1) {
                onChoosePhoto();
            } else if (index == 2) {
                onRemovePhoto();
            }
        }
    }

    private final Activity activity;
    private final String[] options;
    private final OnOptionSelectedListener listener;
    /**
     * Read only when showOptions builds a dialog, so it must be set before that call.
     */
    private boolean cancelable = true;

    public PhotoOptionsDialog(Activity activity, String[] options, OnOptionSelectedListener listener) {
        this.activity = activity;
        this.options = options;
        this.listener = listener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void showOptions() {
        // Builds a new dialog on every call, so calling it twice shows two dialogs.
        new AlertDialog.Builder(activity)
                .setItems(options, (dialog, which) -> {
                    // The dialog is closed before the listener runs. The Cancel button reports
                    // nothing.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOptionSelected(which);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setCancelable(cancelable)
                .show();
    }
}
