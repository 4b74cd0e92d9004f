/*
 * Lets code that is not injected fetch the singleton-component instance of the deletion repository
 * through Hilt's EntryPointAccessors.
 */
package via.rider.features.delete_account.repository

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import via.rider.ViaRiderApplication

/**
 * Hands the singleton delete-account repository to code outside injection.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface DeleteAccountRepositoryEntryPoint {

    fun getDeleteAccountRepository(): DeleteAccountRepository

    companion object {
        /**
         * The context defaults to the application instance, so callers may use get() with no
         * argument; any context works, since the accessor goes to its application.
         */
        @JvmStatic
        fun get(context: Context = ViaRiderApplication.getInstance()): DeleteAccountRepository =
            EntryPointAccessors.fromApplication(context, DeleteAccountRepositoryEntryPoint::class.java)
                .getDeleteAccountRepository()
    }
}
