package via.rider.features.common.repository

import android.content.Context
import android.content.SharedPreferences

import via.rider.repository.BaseEncryptedRepository

/**
 * Stores one response object of type Response under responseKey in encrypted preferences named
 * prefsName.
 */
abstract class EncryptedResponseRepository<Response>(
        context: Context,
        prefsName: String,
        private val responseKey: String,
) : BaseEncryptedRepository(context, prefsName) {

    /**
     * Retrieves the stored response.
     *
     * @return The response retrieved from the encrypted preferences.
     */
    fun getResponse(): Response? {
        // Returns null when nothing has been saved under responseKey yet.
        return getObject(responseKey, responseClass)
    }

    /**
     * Initializes the encrypted shared preferences instance.
     */
    override fun initSharedPreferences(context: Context, prefName: String): SharedPreferences = initEncryptedPreferences(context, prefName)

    /**
     * Saves the given response to the encrypted preferences.
     *
     * @param value The response to save.
     */
    fun setResponse(value: Response) {
        saveObject(responseKey, value)
    }

    /**
     * Needed because Response is erased at runtime; getObject uses it to rebuild the stored
     * object.
     */
    abstract val responseClass: Class<Response>
}
