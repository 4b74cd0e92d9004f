/*
 * Binds the base repository to its own preferences storage name; all reads and writes go through
 * the inherited methods.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * Preferences of the passes and subscriptions screens.
 */
public class NewViaPassRepository extends BaseRepository {

    private static final String NEW_PASS_PREFS = "via.rider.repository.NEW_PASS_PREFS";

    public NewViaPassRepository(Context context) {
        super(context, NEW_PASS_PREFS);
    }
}
