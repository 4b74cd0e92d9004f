package via.rider.features.extra_passengers.di.module

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.managers.PlusOneTypeManager
import via.rider.repository.RideScheduleRepository

/**
 * Hilt module for providing repository dependencies.
 *
 * This module provides the [ExtraPassengersRepository] instance as a singleton,
 * so the same state is shared across the application.
 *
 * Provides: [ExtraPassengersRepository]
 *
 * @see ExtraPassengersRepository
 */
@Module
@InstallIn(SingletonComponent::class)
class ExtraPassengersRepositoryModule {

    /**
     * Provides the singleton [ExtraPassengersRepository] instance.
     *
     * @param rideScheduleRepository Repository for ride scheduling operations
     * @param concessionPlusOneResponseManager Manager for concession plus-one responses
     * @return Singleton instance of [ExtraPassengersRepository]
     */
    @Provides
    @Singleton
    fun provideRepository(
        rideScheduleRepository: RideScheduleRepository,
        concessionPlusOneResponseManager: PlusOneTypeManager
    ): ExtraPassengersRepository = ExtraPassengersRepository(
        rideScheduleRepository,
        concessionPlusOneResponseManager
    )
}
