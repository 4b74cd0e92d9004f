/*
 * Binds the inbox preferences to their own store name and adds no accessors beyond those of the
 * base repository.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * Preferences of the in-app inbox.
 */
public class AppInboxRepository extends BaseRepository {

    private static final String APP_INBOX_PREFS = "via.rider.repository.APP_INBOX_PREFS";

    public AppInboxRepository(Context context) {
        super(context, APP_INBOX_PREFS);
    }
}
