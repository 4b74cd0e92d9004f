/*
 * Maps each dialog description to a platform alert dialog built on the given activity.
 */
package via.rider.features.common.use_case

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import ridewithvia.RMVOnDemand.R
import via.rider.features.dialogs.DialogData
import via.rider.features.dialogs.TicketsErrorDialog

/**
 * Shows over an activity the dialogs view models ask for.
 */
class ShowDialogUseCase {

    fun show(dialog: DialogData, activity: FragmentActivity) {
        // Showing on a finishing activity would attach a window that goes away with it, so the
        // request is dropped silently.
        if (activity.isFinishing) {
            return
        }
        when (dialog) {
            is TicketsErrorDialog -> {
                // A null, empty or blank error message falls back to the generic server error
                // text.
                val message = dialog.error?.message?.takeIf { it.isNotBlank() }
                    ?: activity.getString(R.string.error_server)
                AlertDialog.Builder(activity)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, null)
                    .show()
            }
        }
    }
}
