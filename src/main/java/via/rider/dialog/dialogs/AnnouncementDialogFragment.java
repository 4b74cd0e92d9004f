/*
 * Shows an Announcement in an AnnouncementDialog hosted by a DialogFragment. The nested builder
 * collects the announcement, callback, button action listener and dismiss listener. build puts the
 * announcement in the arguments bundle and copies the rest into fields. onCreateDialog reads the
 * announcement back from the arguments, hands the fields to the dialog, and routes the dialog's
 * cancel and dismiss to the one dismiss listener.
 */
package via.rider.dialog.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import via.rider.dialog.AnnouncementDialog;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.interfaces.AnnouncementCallback;

public class AnnouncementDialogFragment extends DialogFragment {
    /**
     * Told about both cancel and dismiss; when null, no one is told.
     */
    private DialogInterface.OnDismissListener dismissListener;

    private AnnouncementCallback callback;

    private AnnouncementDialog.OnButtonActionListener actionListener;
    
    public static AnnouncementDialogBuilder builder() {
        return new AnnouncementDialogBuilder();
    }

    /**
     * Cancel is reported through onDismiss, so the listener cannot tell a cancel from a dismiss.
     */
    private void notifyCancel(DialogInterface dialogInterface) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }

    private void notifyDismiss(DialogInterface dialogInterface) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }

    public AnnouncementDialogFragment setCallback(AnnouncementCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Needs arguments to be set, as build does; if no announcement was set it arrives here as
        // null. Only the announcement is in the arguments. The callback and actionListener live in
        // fields, so they are null when the system re-creates the fragment from its arguments.
        Dialog dialog = new AnnouncementDialog(getActivity(), (Announcement) getArguments().getSerializable("announcement"), callback, null, actionListener);

        dialog.setOnCancelListener(this::notifyCancel);
        dialog.setOnDismissListener(this::notifyDismiss);
        
        return dialog;
    }

    /**
     * The fragment's own dismiss handling runs first, then the listener is told.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }

    public AnnouncementDialogFragment setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
        return this;
    }
    
    public static class AnnouncementDialogBuilder {
        private Announcement announcement;

        private AnnouncementCallback callback;

        private DialogInterface.OnDismissListener dismissListener;

        private AnnouncementDialog.OnButtonActionListener actionListener;

        /**
         * Private, so instances come only from AnnouncementDialogFragment.builder().
         */
        private AnnouncementDialogBuilder() {
        }

        public AnnouncementDialogFragment build() {
            AnnouncementDialogFragment dialog = new AnnouncementDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("announcement", announcement);
            dialog.setCallback(callback);
            // Assigned directly because the fragment has no setter for it; the nested class can
            // reach the private field.
            dialog.actionListener = actionListener;
            dialog.setOnDismissListener(dismissListener);
            dialog.setArguments(bundle);
            return dialog;
        }

        public AnnouncementDialogBuilder setAnnouncement(Announcement announcement) {
            this.announcement = announcement;
            return this;
        }

        public AnnouncementDialogBuilder setCallback(AnnouncementCallback callback) {
            this.callback = callback;
            return this;
        }

        public AnnouncementDialogBuilder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * Same effect as setDismissListener, under the name the fragment itself uses.
         */
        public AnnouncementDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            return setDismissListener(dismissListener);
        }

        public AnnouncementDialogBuilder setOnButtonActionListener(AnnouncementDialog.OnButtonActionListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }
    }
}
