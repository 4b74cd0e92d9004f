/*
 * Reacts to each Leanplum inbox change. It reads the unread count from BadgeUtils and forces it to
 * zero when the local rider configuration has the inbox disabled. It then logs the count through
 * the application's logger, posts an InboxCountChangedEvent on the application event bus, and sets
 * the launcher badge to that count.
 */
package via.rider;

import com.leanplum.callbacks.InboxChangedCallback;

import via.rider.eventbus.event.InboxCountChangedEvent;
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint;
import via.rider.util.BadgeUtils;

class LeanplumInboxCallback extends InboxChangedCallback {
    private final ViaRiderApplication application;

    LeanplumInboxCallback(ViaRiderApplication application) {
        this.application = application;
    }

    @Override
    public void inboxChanged() {
        int unread = BadgeUtils.getUnreadCount();
        if (!LocalRiderConfigurationRepositoryEntrypoint.get().isInboxEnabled()) {
            // Clear all notifications if inbox is disabled
            unread = 0;
        }
        ViaRiderApplication.getLogger(application).debug("INBOX_CHECK, unread APPLICATION = " + unread);

        ViaRiderApplication.getInstance().getEventBus().post(new InboxCountChangedEvent());
        BadgeUtils.setBadgeCount(unread);
    }
}
