/*
 * Subclasses supply a tag and Compose content. show looks a fragment up by that tag, so two
 * dialogs that share a tag would close each other instead of opening.
 */
package via.rider.features.dialog

import android.content.Context
import androidx.compose.ui.platform.AbstractComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * A Compose dialog shown in a [ComposeDialogFragment] registered under [getDialogTag].
 */
abstract class ViaBaseDialog(context: Context) : AbstractComposeView(context) {

    abstract fun getDialogTag(): String

    /**
     * Shows this dialog over [activity]. While a dialog with the same tag is showing, the call
     * dismisses it instead, so the same call both opens and closes the dialog.
     */
    open fun show(activity: FragmentActivity) {
        val fragmentManager = activity.supportFragmentManager
        val shown = fragmentManager.findFragmentByTag(getDialogTag()) as? DialogFragment
        if (shown != null) {
            shown.dismiss()
        } else {
            // The fragment is registered under the tag the lookup above uses, which lets the next
            // call find and dismiss it.
            ComposeDialogFragment(this, isCancellable = false).show(fragmentManager, getDialogTag())
        }
    }
}
