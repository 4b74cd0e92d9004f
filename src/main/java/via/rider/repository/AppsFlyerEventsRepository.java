/*
 * Gives AppsFlyer event records their own store name, separate from other preferences, with only
 * the base repository's accessors to read and write them.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * AppsFlyer events already reported for the signed-in rider; dropped on logout.
 */
public class AppsFlyerEventsRepository extends BaseRepository {

    private static final String APPS_FLYER_EVENTS_PREFS = "via.rider.repository.APPS_FLYER_EVENTS_PREFS";

    public AppsFlyerEventsRepository(Context context) {
        super(context, APPS_FLYER_EVENTS_PREFS);
    }
}
