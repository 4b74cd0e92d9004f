/*
 * Answers an announcement's buttons in two ways. An OK or DISMISS action calls the matching method
 * of the callback, and every action is also passed, unchanged, to the optional action listener.
 * Back reaches onButtonClicked as DISMISS through the base class's cancel handling.
 */
package via.rider.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.Nullable;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.interfaces.AnnouncementCallback;

/**
 * An announcement dialog whose OK and DISMISS buttons go to an {@link via.rider.interfaces.AnnouncementCallback} and
 * whose every button action goes to an {@link OnButtonActionListener}.
 */
public class AnnouncementDialog extends DefaultAnnouncementDialog {

    /**
     * Receives every action, including the ones the callback ignores, such as an open-billing
     * button.
     */
    public interface OnButtonActionListener {
        void onButtonAction(AnnouncementButtonAction action);
    }

    @Nullable
    private final via.rider.interfaces.AnnouncementCallback callback;
    @Nullable
    private final OnButtonActionListener actionListener;

    /**
     * Leaves both the dismiss listener and the action listener unset.
     */
    public AnnouncementDialog(Activity activity, Announcement announcement, @Nullable via.rider.interfaces.AnnouncementCallback callback) {
        this(activity, announcement, callback, null, null);
    }

    public AnnouncementDialog(Activity activity, Announcement announcement, @Nullable via.rider.interfaces.AnnouncementCallback callback,
                              @Nullable DialogInterface.OnDismissListener dismissListener,
                              @Nullable OnButtonActionListener actionListener) {
        super(activity, announcement);
        this.callback = callback;
        this.actionListener = actionListener;
        // With a null listener, no dismiss listener is set here.
        if (dismissListener != null) {
            setOnDismissListener(dismissListener);
        }
    }

    @Override
    protected void onButtonClicked(AnnouncementButtonAction action) {
        // Only OK and DISMISS reach the callback; any other action skips it entirely.
        if (callback != null) {
            if (action == AnnouncementButtonAction.OK) {
                callback.onOkClicked();
            } else if (action == AnnouncementButtonAction.DISMISS) {
                callback.onDismissClicked();
            }
        }
        // Runs after the callback and receives the action even when there is no callback.
        if (actionListener != null) {
            actionListener.onButtonAction(action);
        }
    }
}
