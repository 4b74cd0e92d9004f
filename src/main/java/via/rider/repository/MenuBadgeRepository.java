package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * Badges shown on side-menu items; dropped on logout.
 */
public class MenuBadgeRepository extends BaseRepository {

    private static final String MENU_BADGE_PREFS = "via.rider.repository.MENU_BADGE_PREFS";

    private static MenuBadgeRepository sInstance;

    private MenuBadgeRepository(Context context) {
        super(context, MENU_BADGE_PREFS);
    }

    public static synchronized MenuBadgeRepository getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MenuBadgeRepository(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }
}
