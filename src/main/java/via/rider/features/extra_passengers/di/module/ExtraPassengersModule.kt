package via.rider.features.extra_passengers.di.module

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlin.jvm.JvmStatic
import via.rider.ViaRiderApplication
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository

/**
 * Hilt EntryPoint for obtaining the [ExtraPassengersRepository] instance.
 *
 * Provides methods: [createRepository]
 *
 * @see ExtraPassengersRepository
 * @see ExtraPassengersRepositoryModule
 */
@InstallIn(SingletonComponent::class)
@EntryPoint
interface ExtraPassengersModule {
    /**
     * Hilt generates the accessor for this property; it returns the singleton bound by
     * ExtraPassengersRepositoryModule.
     */
    val repository: ExtraPassengersRepository

    /**
     * This gives non-injected callers, such as Java code through JvmStatic, access to the
     * repository without constructor injection.
     */
    companion object {
        /**
         * Returns the repository instance through Hilt's EntryPoints API.
         *
         * ```kotlin
         * val repository = ExtraPassengersModule.createRepository(context)
         * ```
         *
         * @param context Context passed to the EntryPoints API; defaults to the application instance
         * @return ExtraPassengersRepository instance
         */
        @JvmStatic
        fun createRepository(
            context: Context = ViaRiderApplication.getInstance()
        ): ExtraPassengersRepository = EntryPoints
            .get(context, ExtraPassengersModule::class.java)
            .repository

        /**
         * The same repository as [createRepository], under the name Java callers use.
         */
        @JvmStatic
        fun provideRepository(context: Context): ExtraPassengersRepository = createRepository(context)
    }
}
