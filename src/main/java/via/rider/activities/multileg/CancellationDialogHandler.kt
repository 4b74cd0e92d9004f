/*
 * Holds one activity and fragment tag between onShown and dismiss. A later onShown replaces them,
 * so only the most recently shown confirmation can be closed.
 */
package via.rider.activities.multileg

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

/**
 * Closes the cancellation confirmation the trip details opened, e.g. once the ride it asks about
 * is no longer accepted. The activity is held weakly, so a closed screen is not kept alive.
 */
internal class CancellationDialogHandler {
    private var activityRef: WeakReference<FragmentActivity>? = null
    private var dialogTag: String? = null

    /**
     * Remembers the confirmation just shown over [activity] under [tag].
     */
    fun onShown(activity: FragmentActivity, tag: String) {
        activityRef = WeakReference(activity)
        dialogTag = tag
    }

    /**
     * Closes the remembered confirmation if it is still shown; nothing happens otherwise.
     */
    fun dismiss() {
        val activity = activityRef?.get()
        val tag = dialogTag
        // Both are cleared before the checks, so a second dismiss does nothing and the activity is
        // no longer referenced.
        activityRef = null
        dialogTag = null
        // A finishing activity is left alone. Otherwise dismissAllowingStateLoss closes the dialog
        // even after the activity has saved its state.
        if (activity == null || tag == null || activity.isFinishing) return
        (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
    }
}
