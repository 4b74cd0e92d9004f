/*
 * Keeps one random identifier per install in private preferences and returns it for each outgoing
 * request, creating it on the first call.
 */
package via.rider.frontend.reblaze;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import okhttp3.Interceptor;

/**
 * Supplies the "rbzid" value the app's own server expects on each request: an identifier of this
 * install, created once and kept in the app's preferences so every request carries the same one.
 */
public final class RbzIdGenerator {

    private static final String PREFS_NAME = "via.rider.frontend.reblaze.RbzIdGenerator";
    private static final String KEY_RBZ_ID = "rbz_id";

    private RbzIdGenerator() {
    }

    /**
     * Returns the install's identifier, creating and storing it on first use. The chain is the
     * request being sent; the identifier is the same for every request.
     */
    public static synchronized String generate(Context context, Interceptor.Chain chain) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String rbzId = prefs.getString(KEY_RBZ_ID, null);
        // The method is synchronized on the class, which makes this check-then-create step atomic,
        // so two first requests at once cannot each store a different UUID.
        if (rbzId == null) {
            rbzId = UUID.randomUUID().toString();
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the next call reads this value. Clearing app data makes a new identifier.
            prefs.edit().putString(KEY_RBZ_ID, rbzId).apply();
        }
        return rbzId;
    }
}
