/*
 * Adds a DialogManager extension that takes a full-screen flag and forwards to the manager's own
 * dialog call.
 */
package via.rider.features.subservices

import androidx.fragment.app.FragmentActivity
import via.rider.features.dialog.DialogManager
import via.rider.features.dialog.ViaBaseDialog

/**
 * Shows [dialog] over [activity] with [DialogManager.showComposeDialog]'s default (not cancellable
 * with back). The dialog fragment always uses the non-floating style, so a compose dialog always
 * fills the screen: [isFullScreen] only states that.
 */
internal fun DialogManager.showComposeDialog(
    activity: FragmentActivity,
    dialog: ViaBaseDialog,
    isFullScreen: Boolean,
) {
    // Cancellation is fixed off here; callers cannot change it through this overload.
    showComposeDialog(activity, dialog, isCancellable = false)
}
