package via.rider.features.city

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.ViaRiderApplication

/**
 * Interface providing access to [CityManager] instances
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface CityManagerProvider {

    /**
     * Named companion so Java callers can use CityManagerProvider.get() through the JvmStatic
     * members.
     */
    companion object Default {

        /**
         * Retrieves and returns the cityManager implementation to use
         */
        @JvmStatic
        fun get(): CityManager = createCityManager()

        /**
         * Gets the city manager implementation from the entry point of the given context
         * @param context The context associated with the manager
         */
        @JvmStatic
        fun createCityManager(context: Context = ViaRiderApplication.getInstance()): CityManager =
            EntryPoints.get(context, CityManagerProvider::class.java).getCityManager()
    }

    /**
     * Creates the [CityManager] this entry point should work with
     * @return The city manager that should be used
     */
    fun getCityManager(): CityManager
}
