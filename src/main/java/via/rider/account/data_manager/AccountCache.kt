/*
 * Keeps the last account response, and the time it was saved, in an encrypted preferences store.
 * It also judges whether that copy is recent enough to use without fetching again.
 */
package via.rider.account.data_manager

import android.content.Context
import via.rider.frontend.response.GetAccountResponse
import via.rider.repository.BaseEncryptedRepository

internal class AccountCache(context: Context) :
    BaseEncryptedRepository(context, ACCOUNT_RESPONSE_PREFS) {
    fun getAccount(): GetAccountResponse? =
        getObject(ACCOUNT_RESPONSE, GetAccountResponse::class.java)

    /**
     * Gives -1 when nothing was saved, which makes isValid false, since now minus -1 is past the
     * window.
     */
    fun getSaveTimestamp(): Long = getLong(ACCOUNT_SAVE_TIMESTAMP, -1)

    fun saveAccount(response: GetAccountResponse) {
        saveObject(ACCOUNT_RESPONSE, response)
        // The timestamp is written after the object, so a copy's age counts from its save.
        setLong(ACCOUNT_SAVE_TIMESTAMP, System.currentTimeMillis())
    }

    fun isValid(): Boolean {
        // Example: a copy saved at 1,000 ms and checked at 86,401,000 ms has an age of exactly
        // 86,400,000, which is still valid; one ms later it is stale.
        return (System.currentTimeMillis() - getSaveTimestamp()) <= ACCOUNT_REFRESH_TIME_MS
    }

    internal companion object {
        private const val ACCOUNT_RESPONSE_PREFS = "via.rider.repository.ACCOUNT_RESPONSE_PREFS"
        private const val ACCOUNT_RESPONSE = "via.rider.repository.ACCOUNT_RESPONSE"
        private const val ACCOUNT_SAVE_TIMESTAMP = "via.rider.repository.ACCOUNT_SAVE_TIMESTAMP"
        private const val ACCOUNT_REFRESH_TIME_MS = 24 * 60 * 60 * 1000L // 24 hours
    }
}
