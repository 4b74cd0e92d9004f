/*
 * Passes only the activity, the announcement and the action listener through to
 * AnnouncementDialog. Its two other constructor arguments are always null here, and no behavior is
 * added.
 */
package via.rider.dialog;

import android.app.Activity;

import via.rider.infra.entity.announcement.Announcement;

/**
 * The announcement that a ride needs a subscription; its buttons' actions (opening the
 * subscription form among them) go to the listener.
 */
public class SubscriptionAnnouncementDialog extends AnnouncementDialog {

    public SubscriptionAnnouncementDialog(Activity activity, Announcement announcement, OnButtonActionListener actionListener) {
        super(activity, announcement, null, null, actionListener);
    }
}
