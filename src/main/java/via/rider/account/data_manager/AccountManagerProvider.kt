/*
 * Lets code outside Hilt injection reach the singleton AccountManager. It looks the manager up
 * through an entry point on the singleton component, and by default uses the application instance
 * as the context for that lookup.
 */
package via.rider.account.data_manager

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.ViaRiderApplication

@EntryPoint
@InstallIn(SingletonComponent::class)
internal interface AccountManagerProvider {
    fun getAccountManager(): AccountManager

    companion object {
        @JvmStatic
        fun createAccountManager(context: Context = ViaRiderApplication.getInstance()): AccountManager {
            return EntryPoints.get(context, AccountManagerProvider::class.java)
                .getAccountManager()
        }
    }
}
