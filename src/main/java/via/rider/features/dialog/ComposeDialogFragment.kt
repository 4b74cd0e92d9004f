package via.rider.features.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.platform.AbstractComposeView
import androidx.fragment.app.DialogFragment
import ridewithvia.RMVOnDemand.R

class ComposeDialogFragment(
    innerView: AbstractComposeView? = null,
    private val isCancellable: Boolean = false
) : DialogFragment() {

    private var composeView: AbstractComposeView? = innerView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // The back callback below is enabled always, so it consumes every back press; a
        // non-cancellable dialog then ignores back.
        val dialog = ComponentDialog(context, R.style.NonFloatingDialogStyle).apply {
            setCancelable(isCancellable)

            // Back press closes the fragment only when the dialog is cancellable.
            onBackPressedDispatcher.addCallback(
                object: OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        if (isCancellable) {
                            this@ComposeDialogFragment.dismiss()
                        }
                    }
                }
            )
        }
        return dialog
    }

    // After a rotation or a process restart the fragment manager rebuilds a shown dialog through
    // the no-argument constructor, without its view and callbacks; that copy closes itself.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = composeView ?: run { dismiss(); null }

    override fun onDestroyView() {
        // Dropping the reference lets the compose view and its context be collected after the view
        // is destroyed.
        this.composeView = null
        super.onDestroyView()
    }
}
