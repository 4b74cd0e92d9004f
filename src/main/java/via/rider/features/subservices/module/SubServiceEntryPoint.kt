/*
 * Lets code that cannot receive injection reach the sub service use case and selector repository
 * from the application-wide Hilt graph. It does this by asking EntryPoints for this interface on
 * the application instance.
 */
package via.rider.features.subservices.module

import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.ViaRiderApplication
import via.rider.features.subservices.repository.SubServiceSelectorRepository
import via.rider.features.subservices.usecase.GetActiveSubServicesUseCase

@EntryPoint
@InstallIn(SingletonComponent::class)
interface SubServiceEntryPoint {
    fun getSubServicesUseCase(): GetActiveSubServicesUseCase
    fun getSubServiceSelectorRepository(): SubServiceSelectorRepository

    companion object {
        @JvmStatic
        fun getInstance(): SubServiceEntryPoint = get()

        @JvmStatic
        fun get(): SubServiceEntryPoint {
            return EntryPoints.get(
                ViaRiderApplication.getInstance(),
                SubServiceEntryPoint::class.java
            )
        }
    }
}
