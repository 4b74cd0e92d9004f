/*
 * Hilt entry point that exposes the singleton-component TimeslotMethodsRepository to code that
 * does not receive it through injection.
 */
package via.rider.features.timeslots.di

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.ViaRiderApplication
import via.rider.features.timeslots.repo.TimeslotMethodsRepository

@EntryPoint
@InstallIn(SingletonComponent::class)
interface TimeslotsRepositoryComponent {
    fun getTimeslotsRepository(): TimeslotMethodsRepository

    companion object {
        /**
         * Looks up the entry point from the given context, defaulting to the application instance;
         * JvmStatic lets Java call it as a static method.
         */
        @JvmStatic
        fun fromContext(context: Context = ViaRiderApplication.getInstance()): TimeslotMethodsRepository =
            EntryPoints
                .get(
                    context,
                    TimeslotsRepositoryComponent::class.java,
                ).getTimeslotsRepository()
    }
}
