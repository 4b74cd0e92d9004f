/*
 * Shows confirm dialogs one at a time on an activity and queues the rest. The queue's head is the
 * dialog on screen, and each fragment's dismiss listener removes the head and shows the next one.
 */
package via.rider.util;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import via.rider.dialog.dialogs.ConfirmDialogFragment;
import via.rider.infra.utils.Optional;

public class DialogPresenter {
    private final Queue<ConfirmDialogFragment> dialogQueue = new LinkedBlockingQueue<>();

    private void onDialogDismissed(FragmentActivity context, DialogInterface dialogInterface) {

        // Only the head's dismissal advances the queue; dismissing any other queued fragment
        // leaves the queue untouched.
        if (dialogQueue.peek() != null && dialogQueue.peek().getDialog() == dialogInterface) {
            dialogQueue.poll();
        }

        if (!dialogQueue.isEmpty() && !context.isFinishing()) {
            Optional<ConfirmDialogFragment> nextDialog = Optional.of(dialogQueue.peek());

            if (nextDialog.isPresent()) {
                showDialog(context, nextDialog.get());
            }
        }
    }

    private void showDialog(FragmentActivity context, @NonNull DialogFragment dialogFragment) {
        dialogFragment.show(context.getSupportFragmentManager(), context.getClass().getSimpleName());
    }

    public ConfirmDialogFragment enqueueDialog(@Nullable FragmentActivity context, @Nullable ConfirmDialogFragment dialogFragment) {
        if (context == null || dialogFragment == null) {
            return null;
        }

        // Checked before the offer: an empty queue means nothing is showing, so the new fragment
        // is shown at once and becomes the head.
        if (dialogQueue.isEmpty()) {
            showDialog(context, dialogFragment);
        }

        // The listener keeps the activity given here, so later queued dialogs are shown through
        // that activity even if another one is current.
        dialogFragment.addOnDismissListener(dialog -> onDialogDismissed(context, dialog));
        dialogQueue.offer(dialogFragment);

        return dialogFragment;
    }
}
