/*
 * Stores primitives and JSON-serialized objects in one SharedPreferences file, which is opened
 * lazily on first access. Every getter and setter goes through getSharedPreferences. That method
 * calls the overridable initSharedPreferences once and caches the result. Writes use apply, so
 * they reach memory at once and disk later. saveObject and getObject turn objects into strings
 * with a shared Jackson mapper and pass them through setString and getString.
 */
package via.rider.infra.repository;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import via.rider.infra.logging.ViaLogger;

/**
 * A repository kept in one SharedPreferences file. Objects are stored as JSON. The preferences
 * are opened on first use through initSharedPreferences, which subclasses override to open an
 * encrypted file instead.
 */
public class BaseRepository {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(BaseRepository.class);

    /**
     * One mapper serves every repository. It ignores JSON fields that the target class lacks, so
     * stored JSON with extra properties still reads back.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private final Context mContext;
    private final String mSharedPreferencesName;
    /**
     * Stays null until the first getSharedPreferences call and is then set once under the instance
     * lock.
     */
    private SharedPreferences mSharedPreferences;

    public BaseRepository(Context context, String sharedPreferencesName) {
        mContext = context;
        mSharedPreferencesName = sharedPreferencesName;
    }

    /**
     * Opens the plain private preferences file of the given name.
     */
    @NonNull
    protected SharedPreferences initSharedPreferences(@NonNull Context context, @NonNull String sharedPreferencesName) {
        return context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads reaching the first access together open the file once. A
     * subclass's initSharedPreferences runs again only if it returned null.
     */
    @NonNull
    protected synchronized SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            mSharedPreferences = initSharedPreferences(mContext, mSharedPreferencesName);
        }
        return mSharedPreferences;
    }

    /**
     * Removes everything this repository stored.
     */
    public void drop() {
        // Clears every key in this file, including keys a subclass wrote, and writes to disk
        // asynchronously.
        getSharedPreferences().edit().clear().apply();
    }

    protected void remove(String key) {
        getSharedPreferences().edit().remove(key).apply();
    }

    protected String getString(String key, @Nullable String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    /**
     * Per SharedPreferences.Editor.putString, a null value removes the key.
     */
    protected void setString(String key, @Nullable String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    protected void setBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    protected int getInt(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    protected void setInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    protected long getLong(String key, long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);
    }

    protected void setLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    /**
     * Stores value as JSON under key; a null value removes the key.
     */
    protected void saveObject(String key, @Nullable Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            setString(key, OBJECT_MAPPER.writeValueAsString(value));
        } catch (JsonProcessingException e) {
            // When serialization fails, the previously stored string stays in place and the
            // failure is only logged.
            LOGGER.warning("Cannot store " + value.getClass().getSimpleName() + " under " + key, e);
        }
    }

    /**
     * The object stored under key, or null when nothing is stored or the stored JSON no longer
     * reads as type.
     */
    @Nullable
    protected <T> T getObject(String key, Class<T> type) {
        String json = getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return OBJECT_MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            LOGGER.warning("Cannot read the stored " + type.getSimpleName() + " under " + key, e);
            // The unreadable string stays stored, so every later read fails the same way until it
            // is overwritten or removed.
            return null;
        }
    }
}
