/*
 * Builds each splash data use case from the repositories, managers and scheduler passed in, and
 * keeps no state of its own. Every provide method is a plain constructor call that returns a new
 * instance on each call, so callers own the objects and choose their scope. Five of the seven use
 * cases receive the shared SplashWorkScheduler, through which background splash work is enqueued.
 * The flexity reader loader and the heartbeat use case do not receive it.
 */
package via.rider.features.splash

import via.rider.account.data_manager.AccountManager
import via.rider.features.city.CityManager
import via.rider.features.common.repository.CityRepository
import via.rider.features.common.repository.FeatureTogglesRepository
import via.rider.features.common.repository.RiderConfigurationRepository
import via.rider.features.flexity_reader.FlexityReaderConfigRepository
import via.rider.features.payments.PaymentSdkInitializer
import via.rider.features.poi.GetPoiTypesUseCase
import via.rider.features.splash.usecase.SplashWorkScheduler
import via.rider.features.splash.usecase.data.FeatureTogglesForSplashUseCase
import via.rider.features.splash.usecase.data.FlexityReaderConfigLoader
import via.rider.features.splash.usecase.data.GetAccountForSplashUseCase
import via.rider.features.splash.usecase.data.GetCityForSplashUseCase
import via.rider.features.splash.usecase.data.GetHeartBeatForSplashUseCase
import via.rider.features.splash.usecase.data.GetPoiTypesForSplashUseCase
import via.rider.features.splash.usecase.data.SplashConfigInitializer
import via.rider.managers.HeartBeatPoller
import via.rider.repository.CredentialsRepository
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.LocalRiderConfigurationRepository
import via.rider.repository.RideRepository
import via.rider.repository.UserHelpInfoRepository

/**
 * Holds no fields beyond instance, so calling a provide method twice yields two independent use
 * cases that share only the arguments passed in.
 */
object SplashUseCaseProvider {

    /** The provider itself, as its generated factories reach it from Java. */
    @JvmField
    val instance: SplashUseCaseProvider = this

    /**
     * Passes the account manager and scheduler straight through, in the positional order the
     * GetAccountForSplashUseCase constructor expects.
     */
    fun provideAccountUseCase(
        accountManager: AccountManager,
        workerTriggerUseCase: SplashWorkScheduler
    ) = GetAccountForSplashUseCase(accountManager, workerTriggerUseCase)

    fun providePoiTypesUseCase(
        poiTypesUseCase: GetPoiTypesUseCase,
        workerTriggerUseCase: SplashWorkScheduler
    ) = GetPoiTypesForSplashUseCase(poiTypesUseCase, workerTriggerUseCase)

    /**
     * Requires a CityManager, as provideHeartBeatUseCase also does. Whether both receive one
     * shared instance is up to the caller.
     */
    fun provideCityUseCase(
        cityManager: CityManager,
        getCityRepository: CityRepository,
        workerTriggerUseCase: SplashWorkScheduler
    ) = GetCityForSplashUseCase(cityManager, getCityRepository, workerTriggerUseCase)

    /**
     * The local toggle repository goes before the remote one, matching the positional constructor
     * of FeatureTogglesForSplashUseCase.
     */
    fun provideFeatureTogglesUseCase(
        localFeatureToggleRepository: LocalFeatureToggleRepository,
        remoteFeatureTogglesRepository: FeatureTogglesRepository,
        workerTriggerUseCase: SplashWorkScheduler
    ) = FeatureTogglesForSplashUseCase(
        localFeatureToggleRepository,
        remoteFeatureTogglesRepository,
        workerTriggerUseCase
    )

    /**
     * This is the only provider with a single dependency. The loader gets no scheduler, so it
     * cannot enqueue splash workers through this path.
     */
    fun provideFlexityReaderConfigUseCase(flexityReaderConfigRepository: FlexityReaderConfigRepository) =
        FlexityReaderConfigLoader(flexityReaderConfigRepository)

    /**
     * Its SplashHeartBeatResult type is the value that SplashResult.Success carries as
     * heartbeatResult.
     */
    fun provideHeartBeatUseCase(
        heartBeatManager: HeartBeatPoller,
        cityManager: CityManager,
        credentialsRepository: CredentialsRepository,
        rideRepository: RideRepository,
        userHelpInfoRepository: UserHelpInfoRepository
    ) = GetHeartBeatForSplashUseCase(
        heartBeatManager,
        cityManager,
        credentialsRepository,
        rideRepository,
        userHelpInfoRepository
    )

    /**
     * Returns a SplashConfigInitializer. Alongside the local and remote configuration repositories
     * and the scheduler, it also receives the PaymentSdkInitializer.
     */
    fun provideRiderConfigurationUseCase(
        localRiderConfigurationRepository: LocalRiderConfigurationRepository,
        remoteRiderConfigurationRepository: RiderConfigurationRepository,
        workerTriggerUseCase: SplashWorkScheduler,
        paymentApplicationInitializer: PaymentSdkInitializer
    ) = SplashConfigInitializer(
        localRiderConfigurationRepository,
        remoteRiderConfigurationRepository,
        workerTriggerUseCase,
        paymentApplicationInitializer
    )
}
