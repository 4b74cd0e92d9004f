/*
 * Keeps two badge counters in preferences behind a lazily created singleton. Negative values are
 * clamped to zero when written.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * Badges shown on side-menu items; dropped on logout.
 */
public class MenuBadgeRepository extends BaseRepository {

    private static final String MENU_BADGE_PREFS = "via.rider.repository.MENU_BADGE_PREFS";
    private static final String PRESCHEDULED_RIDES_COUNT = "via.rider.repository.PRESCHEDULED_RIDES_COUNT";
    private static final String INBOX_MESSAGES_COUNT = "via.rider.repository.INBOX_MESSAGES_COUNT";

    private static MenuBadgeRepository sInstance;

    private MenuBadgeRepository(Context context) {
        super(context, MENU_BADGE_PREFS);
    }

    public static synchronized MenuBadgeRepository getInstance(Context context) {
        if (sInstance == null) {
            // Prefers the application context so the singleton does not keep an activity alive.
            sInstance = new MenuBadgeRepository(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /**
     * The rider's upcoming prescheduled rides, as the last heartbeat reported them; 0 until then.
     */
    public int getPrescheduledRidesCount() {
        return getInt(PRESCHEDULED_RIDES_COUNT, 0);
    }

    public void setPrescheduledRidesCount(int count) {
        // Negative counts are stored as 0 (for example, -3 becomes 0), so no negative value set
        // through this method is ever read back. Reads give 0 when nothing is stored.
        setInt(PRESCHEDULED_RIDES_COUNT, Math.max(count, 0));
    }

    /**
     * The unread inbox messages, as last counted; 0 until then.
     */
    public int getInboxMessagesCount() {
        return getInt(INBOX_MESSAGES_COUNT, 0);
    }

    public void setInboxMessagesCount(int count) {
        // Same clamping as the rides count: max(count, 0).
        setInt(INBOX_MESSAGES_COUNT, Math.max(count, 0));
    }
}
