/*
 * Hilt module in the singleton component that builds the ImLate proposal mapper and repository
 * from injected dependencies. Neither provider carries a scope annotation, so Dagger runs them
 * again for each injection request and no instance is shared.
 */
package via.rider.features.im_late.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.features.city.CityManager
import via.rider.features.im_late.mapper.ImLateProposalMapper
import via.rider.features.im_late.repo.ImLateRepository
import via.rider.features.im_late.repo.ImLateRepositoryImpl
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.repository.CredentialsRepository
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.util.ClientInfoProvider

@Module
@InstallIn(SingletonComponent::class)
class ImLateProvidersModule {

    /**
     * The return type is inferred as ImLateProposalMapper, so consumers inject the concrete class
     * rather than an interface.
     */
    @Provides
    fun provideImLateMapper(
        localFeatureToggleRepository: LocalFeatureToggleRepository,
        currentRideStateRepository: RideStateReader,
    ) = ImLateProposalMapper(
        currentRideStateRepository = currentRideStateRepository,
        localFeatureToggleRepository = localFeatureToggleRepository
    )

    /**
     * Binds the ImLateRepository interface to ImLateRepositoryImpl, so consumers only see the
     * interface type.
     */
    @Provides
    fun provideImLateRepository(
        credentialsRepository: CredentialsRepository,
        clientUtil: ClientInfoProvider,
        cityManager: CityManager
    ): ImLateRepository = ImLateRepositoryImpl(
        credentialsRepository = credentialsRepository,
        clientUtil = clientUtil,
        cityManager = cityManager
    )
}
