/*
 * Produces SharedPreferences for a file name. It prefers EncryptedSharedPreferences keyed by an
 * AES256-GCM master key and falls back to plain private preferences when key or file setup throws
 * a security or I/O error. Callers receive a SharedPreferences either way; only the warning log
 * records the fallback.
 */
package via.rider.common.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.io.IOException
import java.security.GeneralSecurityException
import via.rider.infra.logging.ViaLogger

/**
 * Opens SharedPreferences files whose keys and values are encrypted with the app's master key
 * from the Android keystore.
 */
class EncryptedSharedPrefsFactory(context: Context) {

    /**
     * Holds the application context, so the factory keeps no activity alive. The passed context is
     * used only when it has no application context.
     */
    private val appContext: Context = context.applicationContext ?: context

    /**
     * Opens (or creates) the encrypted preferences file of the given name. Where the keystore
     * cannot be used, the file is opened as plain private preferences, so the app keeps working.
     */
    fun create(name: String): SharedPreferences {
        return try {
            // The master key is built on every create call. Preference keys are encrypted
            // deterministically with AES256-SIV and values with AES256-GCM.
            val masterKey = MasterKey.Builder(appContext)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            EncryptedSharedPreferences.create(
                appContext,
                name,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: GeneralSecurityException) {
            logger.warning("Encrypted preferences $name unavailable, using plain preferences", e)
            appContext.getSharedPreferences(name, Context.MODE_PRIVATE)
        } catch (e: IOException) {
            logger.warning("Encrypted preferences $name unavailable, using plain preferences", e)
            appContext.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
    }

    private companion object {
        val logger: ViaLogger = ViaLogger.getLogger(EncryptedSharedPrefsFactory::class.java)
    }
}
