/*
 * Shows dialogs for an activity one at a time, using the pending-dialog queue that a
 * BaseRiderActivity provides. enqueueDialog shows a dialog at once only when that queue is empty,
 * then adds it to the tail. Each dialog's dismiss listener removes it from the head and shows the
 * next queued dialog, unless the activity is finishing.
 */
package via.rider.util.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Queue;

import via.rider.activities.BaseRiderActivity;
import via.rider.components.ActivityDialog;
import via.rider.infra.utils.Optional;

/**
 * when a dialog is enqueued it is displayed once the dialogs before it are dismissed
 * on dismiss we poll and the next one is displayed
 */
@Deprecated
public class DialogQueue {


    /**
     * Only a BaseRiderActivity carries a pending-dialog queue, so any other activity makes this
     * throw.
     */
    private Queue<ActivityDialog> getDialogQueue(@NonNull Activity activity) {

        if (!(activity instanceof BaseRiderActivity)) {
            throw new RuntimeException(activity.getLocalClassName() + " is null");
        }

        return ((BaseRiderActivity) activity).getPendingDialogs();
    }

    private static void onDialogDismissed(Queue queue, Activity activity, DialogInterface dialogInterface) {
        // Polling only when the dismissed dialog is the head leaves the queue unchanged for any
        // other dismissal.
        if (queue.peek() == dialogInterface) {
            queue.poll();
        }
        if (!queue.isEmpty()) {
            if (activity.isFinishing()) return;

            Optional<ActivityDialog> next = Optional.of((ActivityDialog) queue.peek());
            if (next.isPresent()) {
                next.get().show();
            }
        }
    }

    public void enqueueDialog(@Nullable Activity activity, @NonNull ActivityDialog dialog) {
        if (activity == null)
            return;

        Queue dialogQueue = getDialogQueue(activity);

        // The dialog is offered after this check, so an empty queue means no dialog is currently
        // showing.
        if (dialogQueue.isEmpty()) {
            dialog.show();
        }

        dialog.setOnDismissListener(dialogInterface -> {
            DialogQueue.onDialogDismissed(dialogQueue, activity, dialogInterface);
        });

        dialogQueue.offer(dialog);
    }
}
