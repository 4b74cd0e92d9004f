/*
 * Lets code that Hilt does not inject reach ListenForInitialMapActivityBrowseEventUseCase from the
 * singleton component: fromContext looks up this entry point through the given context and returns
 * the result of its getter.
 */
package via.rider.features.common.di

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.features.common.use_case.ListenForInitialMapActivityBrowseEventUseCase

@EntryPoint
@InstallIn(SingletonComponent::class)
interface BrowseEventUseCaseEntryPoint {
    fun getListenUseCase(): ListenForInitialMapActivityBrowseEventUseCase

    companion object {
        @JvmStatic
        fun fromContext(context: Context): ListenForInitialMapActivityBrowseEventUseCase {
            return EntryPoints.get(context, BrowseEventUseCaseEntryPoint::class.java).getListenUseCase()
        }
    }
}
