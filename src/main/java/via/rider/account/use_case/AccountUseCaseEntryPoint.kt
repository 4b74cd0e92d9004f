/*
 * Hilt implements this on the singleton component; the log-out use case it returns is the
 * component's own binding.
 */
package via.rider.account.use_case

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Gives code that is not injected the account use cases.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AccountUseCaseEntryPoint {
    fun getLogOutUseCase(): LogOutUseCase
}
