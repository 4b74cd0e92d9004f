/*
 * Hilt generates an implementation on the singleton component; callers get it through EntryPoints,
 * and accountDataManager returns that component's binding.
 */
package via.rider.account.data_manager

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Gives code that is not injected the singleton [AccountManager].
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AccountDataManagerEntryPoint {
    fun accountDataManager(): AccountManager
}
