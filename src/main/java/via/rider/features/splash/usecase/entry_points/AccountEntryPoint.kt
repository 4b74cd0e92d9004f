/*
 * Exposes the singleton AccountManager through a Hilt entry point, so code that Hilt does not
 * inject can obtain it from the application component.
 */
package via.rider.features.splash.usecase.entry_points

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import via.rider.ViaRiderApplication
import via.rider.account.data_manager.AccountManager

@EntryPoint
@InstallIn(SingletonComponent::class)
interface AccountEntryPoint {

    fun getAccountDataManager(): AccountManager

    companion object accessor {
        /**
         * Defaults to the application instance, so callers without a Context still reach the
         * singleton graph.
         */
        fun getEntryPoint(context: Context = ViaRiderApplication.getInstance()): AccountEntryPoint =
            EntryPointAccessors.fromApplication(context, AccountEntryPoint::class.java)
    }
}
