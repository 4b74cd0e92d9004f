/*
 * Turns a UI action whose payload is a dialog fragment into a shown dialog, choosing the path by
 * the action's name. Once a dialog is shown, its fragment is handed to the DialogHolder. When a
 * ConfirmDialogFragment is dismissed, both the holder and the action's payload are cleared. Alert
 * dialogs are not shown when they are equivalent to the previously shown fragment.
 */
package via.rider.features.common.dialog

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import via.rider.dialog.dialogs.ConfirmDialogFragment
import via.rider.infra.logging.ViaLogger
import via.rider.util.DialogFragmentUtils
import via.smvvm.UiAction

class DialogViewActionHandler(
    private val viewAction: UiAction<*>,
    private val previousDialogFragment: DialogFragment?,
    private val activity: FragmentActivity,
    private val dialogHolder: DialogHolder,
) {
    fun handleViewAction() {
        // Names are matched exactly, and the two constants differ in case. Any other name is only
        // logged.
        when (viewAction.name) {
            "SHOW_ALERT_DIALOG_ACTION" -> showAlertDialog()
            "show_api_error_action" -> showApiErrorDialog()
            else ->
                logger.debug("Unsupported viewActionPayload ${viewAction.getPayload()}")
        }
    }

    private fun showAlertDialog() {
        // A null payload, or a payload of any other type, makes this a no-op.
        val dialog = viewAction.getPayload() as? ConfirmDialogFragment ?: return

        logger.debug("View action show dialog is called")
        // When the new fragment is equivalent to the previous one, nothing is shown and the holder
        // keeps whatever it already held.
        val isEquivalent = previousDialogFragment !== null &&
            dialog.isEquivalentTo(previousDialogFragment)
        if (!isEquivalent) {
            // Nothing is held if showDialogIfActive returns null.
            DialogFragmentUtils.showDialogIfActive(activity, dialog).also { it?.addOnDismissListener { this.onAlertDismissed(it) } }?.let { dialogHolder.setDialog(it) }
        }
    }

    private fun onAlertDismissed(dialog: DialogInterface) {
        logger.debug("Dismissing alert dialog fragment")
        dialogHolder.clear()
        viewAction.clearPayload()
    }

    private fun showApiErrorDialog() {
        val dialog = viewAction.getPayload() as? DialogFragment

        if (dialog != null) {
            // This path has neither the equivalence check nor the showDialogIfActive call that the
            // alert path uses.
            dialog.show(activity.supportFragmentManager, "dialog fragment")
            // The listener goes on the fragment, not on its dialog: the dialog does not exist yet
            // after show(), and the fragment needs the dialog's own dismiss listener.
            (dialog as? ConfirmDialogFragment)?.addOnDismissListener { onDialogFragmentDismissed(it) }
            dialogHolder.setDialog(dialog)
        }
    }

    private fun onDialogFragmentDismissed(dialog: DialogInterface) {
        logger.debug("Dismissing dialog fragment")
        dialogHolder.clear()
        viewAction.clearPayload()
    }

    companion object {
        private val logger = ViaLogger.getLogger(
            DialogViewActionHandler::class.java,
        )
    }
}
