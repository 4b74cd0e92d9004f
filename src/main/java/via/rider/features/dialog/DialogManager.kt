package via.rider.features.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import via.rider.activities.ViaRiderActivity
import via.rider.features.dialog.models.DialogModel
import via.rider.infra.logging.ViaLogger

class DialogManager {
    private val logger = ViaLogger.getLogger(DialogManager::class.java)

    /**
     * Head of the queue is the dialog being shown or about to be shown; it is removed only when
     * that dialog is dismissed.
     */
    private val pendingDialogs: Queue<DialogModel> = LinkedList()
    /**
     * No replay and no buffer, so emit suspends until every current collector takes the model;
     * with no collector the model is dropped.
     */
    private val mutableDialogFlow = MutableSharedFlow<DialogModel>()

    val dialogFlow: SharedFlow<DialogModel>
        get() = mutableDialogFlow

    // Emits the head of the queue, if any, to the dialog flow.
    private fun showNextDialogIfNeeded() {
        if (pendingDialogs.isNotEmpty()) {
            // emit suspends, so it needs a coroutine; launching on Main keeps the queue read and
            // changed on one thread. It waits for a collector, since an emit without one is
            // dropped and the head would then never be shown or dismissed.
            CoroutineScope(Dispatchers.Main).launch {
                mutableDialogFlow.subscriptionCount.first { it > 0 }
                pendingDialogs.peek()?.let { model ->
                    mutableDialogFlow.emit(model)
                }
            }
        }
    }

    fun enqueueDialog(dialogModel: DialogModel) {
        this.pendingDialogs.add(dialogModel)

        // Only the first pending dialog starts emission; later ones wait until the showing dialog
        // is dismissed and calls showNextDialogIfNeeded.
        if (pendingDialogs.size == 1) {
            this.showNextDialogIfNeeded()
        }
    }

    fun showComposeDialog(
        activity: FragmentActivity,
        composeView: ViaBaseDialog,
        isCancellable: Boolean = false,
    ) {
        val dialog = ComposeDialogFragment(composeView, isCancellable)
        dialog.show(activity.supportFragmentManager, composeView.getDialogTag())
    }

    fun showDialogs(
        activity: ViaRiderActivity,
        dialogModel: DialogModel
    ) {
        logger.debug("Showing fragment dialog: ${dialogModel.tag}")

        // Dismiss runs the model callback, removes the fragment by tag, then emits the next queued
        // dialog.
        val dialog = ComposeDialogFragment(
            ViaBottomSheetDialog(
                context = activity,
                dialogModel = dialogModel,
                dismiss = {
                    dialogModel.onDismissed?.invoke()
                    dismissDialog(activity, dialogModel)
                    // A dialog shown here directly, not through the queue, leaves the queue as
                    // it is: its head is already showing or on its way.
                    if (pendingDialogs.peek() === dialogModel) {
                        pendingDialogs.poll()
                        showNextDialogIfNeeded()
                    }
                }
            ),
            isCancellable = dialogModel.isCancellable
        )

        dialog.show(
            activity.supportFragmentManager,
            dialogModel.tag
        )
    }

    /**
     * Returns null when no DialogFragment is found under the tag.
     */
    fun dismissDialog(activity: FragmentActivity, dialogModel: DialogModel) =
        (activity.supportFragmentManager
            .findFragmentByTag(dialogModel.tag) as? DialogFragment)
            ?.run {
                dismiss()
            }
}
