/*
 * Shows a ConfirmDialogFragment through the activity's fragment manager, but only while that is
 * allowed, and tells the caller whether it was shown.
 */
package via.rider.util

import androidx.fragment.app.FragmentActivity
import via.rider.dialog.dialogs.ConfirmDialogFragment

/**
 * Shows dialog fragments only where they can be shown.
 */
object DialogFragmentUtils {

    private const val CONFIRM_DIALOG_TAG = "confirm_dialog"

    /**
     * Shows the dialog while the activity is neither finishing nor destroyed and its state is not
     * saved yet; returns the dialog shown, or null when it could not be shown.
     */
    @JvmStatic
    fun showDialogIfActive(activity: FragmentActivity, dialog: ConfirmDialogFragment): ConfirmDialogFragment? {
        // Showing a dialog after the state is saved would make the fragment manager throw
        // IllegalStateException, so such calls return null instead.
        if (activity.isFinishing || activity.isDestroyed || activity.supportFragmentManager.isStateSaved) {
            return null
        }
        dialog.show(activity.supportFragmentManager, CONFIRM_DIALOG_TAG)
        return dialog
    }
}
