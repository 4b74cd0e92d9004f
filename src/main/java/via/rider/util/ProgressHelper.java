/*
 * Keeps at most one non-cancelable progress dialog on screen, held only through a weak reference
 * so the helper does not keep a dialog or its activity alive. show always clears the previous
 * dialog first, and both methods share the class lock, so calls from different screens act on one
 * slot.
 */
package via.rider.util;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * One blocking progress dialog at a time, shown over a screen while a request runs and dismissed
 * from wherever the request ends.
 */
public final class ProgressHelper {

    @Nullable
    private static WeakReference<ProgressDialog> sDialog;

    private ProgressHelper() {
    }

    /**
     * Shows the progress dialog over the screen, replacing one already shown.
     */
    @SuppressWarnings("deprecation")
    public static synchronized void show(@NonNull Activity activity) {
        // Runs before the finishing check, so an old dialog is cleared even when no new one can be
        // shown.
        dismiss();
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        sDialog = new WeakReference<>(dialog);
    }

    /**
     * Dismisses the shown progress dialog, if any.
     */
    public static synchronized void dismiss() {
        ProgressDialog dialog = sDialog != null ? sDialog.get() : null;
        // Cleared before dismissing, so a failed dismiss still leaves no stale reference.
        sDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the dialog's window was already gone with its screen
            }
        }
    }
}
