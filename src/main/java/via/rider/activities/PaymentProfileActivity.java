/*
 * Base for payment screens whose subclasses answer three questions: whether the profile line is
 * enabled, whether its data is ready, and which screen to report. Subclasses call
 * refreshProfileView whenever either answer may have changed, and the base shows or hides the line
 * and passes the result on to onProfileVisibilityChanged.
 */
package via.rider.activities;

import android.view.View;

import ridewithvia.RMVOnDemand.R;

import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.frontend.entity.person.PersonaType;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.util.AnnouncementDialogHelper;

/**
 * A payment screen that can show which ride profile pays: the profile line is shown only while the
 * screen enables it and its data is ready.
 */
public abstract class PaymentProfileActivity extends ToolbarBaseActivity {

    protected abstract boolean isProfileEnabled();

    protected abstract boolean isProfileReady();

    /**
     * The screen reported with announcements opened from here, through onAnnouncement.
     */
    protected abstract AccessFromScreenEnum getAccessScreen();

    /**
     * Told which profile (personal, business) now pays, so the screen can allow or block what
     * that profile may do.
     */
    public abstract void onPersonaTypeChanged(PersonaType personaType);

    /**
     * Does nothing at all, not even the callback, when the current layout has no tvProfilesInfo
     * view.
     */
    protected void refreshProfileView() {
        View profileView = findViewById(R.id.tvProfilesInfo);
        if (profileView != null) {
            // Both must hold; for example, enabled but not yet ready hides the line as GONE, so it
            // takes no space in the layout.
            boolean visible = isProfileEnabled() && isProfileReady();
            profileView.setVisibility(visible ? View.VISIBLE : View.GONE);
            onProfileVisibilityChanged(visible);
        }
    }

    /**
     * Shows an announcement the server sent with a payment error, logged for this screen.
     */
    protected void onAnnouncement(Announcement announcement) {
        AnnouncementDialogHelper.showAnnouncement(this, announcement, null, null, getAccessScreen());
    }

    /**
     * Called each time the profile line is shown or hidden, for the views that go with it.
     */
    protected void onProfileVisibilityChanged(boolean visible) {
    }
}
