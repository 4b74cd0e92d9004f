/*
 * Keeps the client UUID in a process-wide singleton store; getInstance uses double-checked locking
 * on a volatile field so only one instance is ever built.
 */
package via.rider.repository

import android.content.Context
import via.rider.infra.repository.BaseRepository

/**
 * Identity of this app installation: the client UUID sent with every request.
 */
class ClientPreferences private constructor(context: Context) :
    BaseRepository(context, CLIENT_PREFS) {

    @Suppress("FunctionName")
    fun getUUID(): String? = getString(CLIENT_UUID, null)

    @Suppress("FunctionName")
    fun setUUID(uuid: String?) = setString(CLIENT_UUID, uuid)

    companion object {
        private const val CLIENT_PREFS = "via.rider.repository.CLIENT_PREFS"
        private const val CLIENT_UUID = "via.rider.repository.CLIENT_UUID"

        @Volatile
        private var instance: ClientPreferences? = null

        fun getInstance(context: Context): ClientPreferences =
            instance ?: synchronized(this) {
                // Holds the application context when there is one, so the singleton keeps no
                // screen's context alive.
                instance ?: ClientPreferences(context.applicationContext ?: context).also { instance = it }
            }
    }
}
