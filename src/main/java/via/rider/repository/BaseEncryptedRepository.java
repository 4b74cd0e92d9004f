/*
 * Subclasses stay plain repositories unless their initSharedPreferences override returns the
 * helper's result; the constructor only forwards the store name.
 */
package via.rider.repository;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import via.rider.common.sharedpreferences.EncryptedSharedPrefsFactory;
import via.rider.infra.repository.BaseRepository;

/**
 * A repository whose subclasses may keep their preferences file encrypted: they override
 * initSharedPreferences to return {@link #initEncryptedPreferences(Context, String)}.
 */
public class BaseEncryptedRepository extends BaseRepository {

    public BaseEncryptedRepository(Context context, String sharedPreferencesName) {
        super(context, sharedPreferencesName);
    }

    /**
     * Opens the named preferences file encrypted with the app's master key; where the Android
     * keystore cannot give a key, the plain private file of the same name is used.
     */
    @NonNull
    protected SharedPreferences initEncryptedPreferences(@NonNull Context context, @NonNull String sharedPreferencesName) {
        // A new factory is built on every call and nothing is cached here, so the caller keeps
        // whatever preferences object is returned.
        return new EncryptedSharedPrefsFactory(context).create(sharedPreferencesName);
    }
}
