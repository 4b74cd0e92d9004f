/*
 * Hilt entry point that hands out OriginChangeUseCase from the singleton component to callers
 * outside injection.
 */
package via.rider.features.timeslots.di

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.features.timeslots.usecase.OriginChangeUseCase

@EntryPoint
@InstallIn(SingletonComponent::class)
interface TimeslotsUseCaseComponent {
    fun getUseCase(): OriginChangeUseCase

    companion object {
        /**
         * Unlike the repository entry point, the context has no default and must always be passed.
         */
        @JvmStatic
        fun fromContext(context: Context): OriginChangeUseCase =
            EntryPoints
                .get(
                    context,
                    TimeslotsUseCaseComponent::class.java,
                ).getUseCase()
    }
}
