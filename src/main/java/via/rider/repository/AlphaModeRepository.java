/*
 * Opens the alpha mode preferences under their own store name; reading and writing are left to the
 * base repository's methods.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * Preferences of the alpha (internal testing) mode.
 */
public class AlphaModeRepository extends BaseRepository {

    private static final String ALPHA_MODE_PREFS = "via.rider.repository.ALPHA_MODE_PREFS";

    public AlphaModeRepository(Context context) {
        super(context, ALPHA_MODE_PREFS);
    }
}
