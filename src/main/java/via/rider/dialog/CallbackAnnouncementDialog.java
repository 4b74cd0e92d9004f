/*
 * Reports an announcement's buttons through the base class's dispatch, which fans each action out
 * to a group of callback methods. The type is only stored so callers can ask what kind of
 * announcement this is. Leaving with back reports DISMISS and then, for an ActionListener, onBack.
 */
package via.rider.dialog;

import android.app.Activity;

import androidx.annotation.Nullable;

import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;

/**
 * An announcement dialog that reports the rider's choice to a {@link AnnouncementCallback}.
 */
public class CallbackAnnouncementDialog extends DefaultAnnouncementDialog {
    private final AnnouncementType type;
    @Nullable
    private final AnnouncementCallback callback;

    public CallbackAnnouncementDialog(Activity activity, AnnouncementType type, Announcement announcement, @Nullable AnnouncementCallback callback) {
        super(activity, announcement);
        this.type = type;
        this.callback = callback;
    }

    public AnnouncementType getType() {
        return type;
    }

    @Override
    protected void onCancelled() {
        // super reports DISMISS first, so an ActionListener hears its dismiss choices before
        // onBack.
        super.onCancelled();
        if (callback instanceof ActionListener) {
            ((ActionListener) callback).onBack();
        }
    }

    @Override
    protected void onButtonClicked(AnnouncementButtonAction action) {
        // dispatch ignores a null callback or a null action.
        dispatch(callback, action);
    }
}
