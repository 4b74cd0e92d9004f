/*
 * Declares Dagger providers in the singleton component for the trip-details feature: the app-state
 * reset use case, the two route-detail getters for the legacy and current multi-leg APIs, and the
 * mapper and repository those getters are built from. Dagger resolves TripRouteMapper and
 * MultiLegRepository through the providers here and feeds them into the getter providers. No
 * provider carries a scope annotation, so Dagger calls it again on every injection request. The
 * two trailing functions lack @Provides, so Dagger registers no binding for them; they only
 * forward their arguments to the annotated providers.
 */
package via.rider.features.trip_details

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import via.rider.activities.multileg.MultiLegRepository
import via.rider.activities.multileg.usecase.GetTripRouteDetailsFromLegacyMultiLegApi
import via.rider.activities.multileg.usecase.GetTripRouteDetailsFromMultiLegApi
import via.rider.common.PersonNameFormatter
import via.rider.eventbus.EventBus
import via.rider.features.city.CityManager
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.common.use_case.ResetAppStateUseCase
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.features.trip_details.mapper.TripRouteMapper
import via.rider.features.van_route.VanRouteRepository
import via.rider.features.web_verification.repository.WebVerificationRepository
import via.rider.repository.CredentialsRepository
import via.rider.util.ClientInfoProvider

@Module
@InstallIn(SingletonComponent::class)
@Suppress("TooManyFunctions")
class TripDetailsModule {

    /**
     * Builds ResetAppStateUseCase from the event bus, drawer router and van route repository,
     * passed positionally in that order.
     */
    @Provides
    fun provideVanRouteUseCase(
        busProvider: EventBus,
        drawerRouter: DrawerRouter,
        vanRouteRepository: VanRouteRepository
    ) =
        ResetAppStateUseCase(
            busProvider,
            drawerRouter,
            vanRouteRepository
        )

    /**
     * The legacy and current route-detail getters take the same six dependencies and differ only
     * in the class constructed, so a dependency change has to be made in both providers and in
     * both forwarding functions below.
     */
    @Provides
    fun provideLegacyMultiLegRouteDetails(
        tripDetailsMapper: TripRouteMapper,
        cityManager: CityManager,
        credentialsRepository: CredentialsRepository,
        clientUtil: ClientInfoProvider,
        webVerificationRepository: WebVerificationRepository,
        multiLegRepository: MultiLegRepository
    ): GetTripRouteDetailsFromLegacyMultiLegApi {
        return GetTripRouteDetailsFromLegacyMultiLegApi(
            tripDetailsMapper,
            cityManager,
            credentialsRepository,
            clientUtil,
            webVerificationRepository,
            multiLegRepository
        )
    }

    @Provides
    fun provideMultiLegRouteDetails(
        tripDetailsMapper: TripRouteMapper,
        cityManager: CityManager,
        credentialsRepository: CredentialsRepository,
        clientUtil: ClientInfoProvider,
        webVerificationRepository: WebVerificationRepository,
        multiLegRepository: MultiLegRepository
    ): GetTripRouteDetailsFromMultiLegApi {
        return GetTripRouteDetailsFromMultiLegApi(
            tripDetailsMapper,
            cityManager,
            credentialsRepository,
            clientUtil,
            webVerificationRepository,
            multiLegRepository
        )
    }

    /**
     * Because this provider is unscoped, each getter above receives its own MultiLegRepository
     * instance rather than a shared one.
     */
    @Provides
    fun provideMultiLegRepository(): MultiLegRepository {
        return MultiLegRepository()
    }

    @Provides
    fun provideTripDetailsMapper(
        currentRideStateRepository: RideStateReader,
        getPersonNameUseCase: PersonNameFormatter
    ): TripRouteMapper {
        // TripRouteMapper takes the name formatter first and the ride-state reader second, the
        // reverse of this provider's parameter order.
        return TripRouteMapper(
            getPersonNameUseCase,
            currentRideStateRepository
        )
    }

    /** [provideLegacyMultiLegRouteDetails] under the name its generated factory calls. */
    fun provideGetTripRouteDetailsFromLegacyMultiLegApi(
        tripDetailsMapper: TripRouteMapper,
        cityManager: CityManager,
        credentialsRepository: CredentialsRepository,
        clientUtil: ClientInfoProvider,
        webVerificationRepository: WebVerificationRepository,
        multiLegRepository: MultiLegRepository
    ): GetTripRouteDetailsFromLegacyMultiLegApi = provideLegacyMultiLegRouteDetails(
        tripDetailsMapper, cityManager, credentialsRepository, clientUtil, webVerificationRepository, multiLegRepository
    )

    /** [provideMultiLegRouteDetails] under the name its generated factory calls. */
    fun provideGetTripRouteDetailsFromMultiLegApi(
        tripDetailsMapper: TripRouteMapper,
        cityManager: CityManager,
        credentialsRepository: CredentialsRepository,
        clientUtil: ClientInfoProvider,
        webVerificationRepository: WebVerificationRepository,
        multiLegRepository: MultiLegRepository
    ): GetTripRouteDetailsFromMultiLegApi = provideMultiLegRouteDetails(
        tripDetailsMapper, cityManager, credentialsRepository, clientUtil, webVerificationRepository, multiLegRepository
    )
}
