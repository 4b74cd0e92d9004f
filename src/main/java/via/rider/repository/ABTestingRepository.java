/*
 * Stores each A/B variable under its own name as the key, in the AB_TESTING_PREFS store; setting
 * the same name again overwrites the earlier value.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * A/B testing variables received from Leanplum, kept by name so they can be read before the SDK
 * has synced.
 */
public class ABTestingRepository extends BaseRepository {

    private static final String AB_TESTING_PREFS = "via.rider.repository.AB_TESTING_PREFS";

    public ABTestingRepository(Context context) {
        super(context, AB_TESTING_PREFS);
    }

    public void setABBooleanVariable(String name, boolean value) {
        setBoolean(name, value);
    }

    public void setABIntegerVariable(String name, int value) {
        setInt(name, value);
    }

    public void setABStringVariable(String name, String value) {
        setString(name, value);
    }

    /**
     * False when the variable was never received.
     */
    public boolean isABBooleanEnabled(String name) {
        return getBoolean(name, false);
    }

    /**
     * The caller's default comes back whenever the variable was never received, because the name
     * then has no stored value.
     */
    public int getABIntegerVariable(String name, int defaultValue) {
        return getInt(name, defaultValue);
    }

    /**
     * Null when the variable was never received.
     */
    public String getABStringVariable(String name) {
        return getString(name, null);
    }
}
