/*
 * Lets code that Hilt does not inject fetch the singleton-component ResetAppStateUseCase binding.
 * It resolves the entry point through the application context of whatever Context is passed.
 */
package via.rider.features.trip_details

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.features.common.use_case.ResetAppStateUseCase

@EntryPoint
@InstallIn(SingletonComponent::class)
interface TripDetailsEntryPoint {
    fun getTripDetailsUseCase(): ResetAppStateUseCase

    companion object {
        @JvmStatic
        fun get(context: Context): TripDetailsEntryPoint {
            return EntryPoints.get(
                context.applicationContext,
                TripDetailsEntryPoint::class.java
            )
        }
    }
}
