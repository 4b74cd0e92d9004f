package via.rider.account.use_case

import android.content.Context

import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import via.rider.ViaRiderApplication

/**
 * Hilt entry point that gives access to [LogOutUseCase] from code that is not injected.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface LogOutUseCaseProvider {

    fun getLogOutUseCase(): LogOutUseCase

    companion object DEFAULT {
        @JvmStatic
        fun getUseCase(context: Context = ViaRiderApplication.getInstance()): LogOutUseCase {
            return EntryPoints.get(context, LogOutUseCaseProvider::class.java)
                .getLogOutUseCase()
        }
    }
}
