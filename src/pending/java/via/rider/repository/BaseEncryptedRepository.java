package via.rider.repository;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import via.rider.infra.logging.ViaLogger;
import via.rider.infra.repository.BaseRepository;

/**
 * A repository whose subclasses may keep their preferences file encrypted: they override
 * initSharedPreferences to return {@link #initEncryptedPreferences(Context, String)}.
 */
public class BaseEncryptedRepository extends BaseRepository {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(BaseEncryptedRepository.class);

    public BaseEncryptedRepository(Context context, String sharedPreferencesName) {
        super(context, sharedPreferencesName);
    }

    /**
     * Opens the named preferences file encrypted with the app's AES-256 master key. When the
     * Android keystore cannot give a key, the plain private file of the same name is used so
     * the app keeps working.
     */
    @NonNull
    protected SharedPreferences initEncryptedPreferences(@NonNull Context context, @NonNull String sharedPreferencesName) {
        try {
            MasterKey masterKey = new MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            return EncryptedSharedPreferences.create(
                    context,
                    sharedPreferencesName,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (Exception e) {
            LOGGER.warning("Encrypted preferences unavailable for " + sharedPreferencesName + ", using plain preferences", e);
            return context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        }
    }
}
