/*
 * Builds or looks up the app's shared collaborators, one method per returned type: repositories,
 * managers, use cases, preferences and platform services. Each method does one of three things: it
 * constructs a new object from its parameters, returns a process-wide instance through getInstance
 * or instance, or casts the application context to reach an object it already holds. Methods feed
 * one another. The encrypted preferences factory yields encrypted preferences, and the city data
 * cache yields the CityManager. That CityManager, with CredentialsRepository and
 * ClientInfoProvider, goes into most network-facing repositories and use cases. The ride state
 * store is handed out under a writing interface and a reading interface, so the heartbeat poller
 * and the ride state manager can share one object.
 */
package via.rider

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Build

import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.google.gson.Gson

import okhttp3.OkHttp

import via.rider.account.data_manager.AccountManager
import via.rider.activities.searchingfordriver.usecase.SearchingForDriverUseCase
import via.rider.activities.support.use_case.GetClientSupportUrlUseCase
import via.rider.analytics.AnalyticsModule
import via.rider.analytics.SingleAnalyticsLogManager
import via.rider.analytics.AnalyticsTracker
import via.rider.analytics.usecase.AnalyticsTracker as AnalyticsUseCase
import via.rider.analytics.usecase.LeanplumUserAttributesUpdater as CustomerIdUseCase
import via.rider.analytics.usecase.SaveUserInfoUseCase
import via.rider.background.manager.AppForegroundManager
import via.rider.common.PersonNameFormatter
import via.rider.common.monitoring.SentrySetup
import via.rider.common.monitoring.SetSentryUserUseCase
import via.rider.common.sharedpreferences.EncryptedSharedPrefsFactory
import via.rider.eventbus.EventBus
import via.rider.features.analytics.RiderAnalytics
import via.rider.features.authentication.AuthenticationClient
import via.rider.features.authentication.RecaptchaAuthenticationClient
import via.rider.features.authentication.login.LoginUseCase
import via.rider.features.cancellation.use_case.CancellationUseCase
import via.rider.features.city.CityManager
import via.rider.features.city.CityManagerImpl
import via.rider.features.common.repository.CityRepository
import via.rider.features.common.repository.CityRepositoryImpl
import via.rider.features.common.repository.FeatureTogglesRepository
import via.rider.features.common.repository.OriginDestinationRepository
import via.rider.features.common.repository.RiderConfigurationRepository
import via.rider.features.flexity_reader.FlexityReaderConfigRepository
import via.rider.features.flexity_reader.networking.FlexityReaderApi
import via.rider.features.flexity_reader.usecase.GetGrowthBookFeatureToggleUseCase
import via.rider.features.flexity_reader.usecase.GetProposalOptionUseCase
import via.rider.features.history.GetHistoryEventLogoInfoUseCase
import via.rider.features.home_search_screen.repo.GoogleAddressesRepository
import via.rider.features.liveactivity.manager.CurrentRideStateManager
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.features.liveactivity.manager.RideStateStore
import via.rider.features.liveactivity.manager.RideStateUpdater
import via.rider.features.navigation_drawer.NavDrawerManager
import via.rider.features.notifications.DefaultNotificationsManager
import via.rider.features.notifications.NotificationsManager
import via.rider.features.notifications.PermissionAwareNotificationsManager
import via.rider.features.payments.PaymentSdkInitializer
import via.rider.features.payments.usecase.StripeSdkInitializer
import via.rider.features.splash.usecase.cache.CityDataCache
import via.rider.features.splash.usecase.cache.FeatureTogglesCache
import via.rider.features.splash.usecase.cache.SplashCacheStore
import via.rider.features.web_verification.repository.WebVerificationRepository
import via.rider.features.web_verification.repository.WebVerificationRepositoryImpl
import via.rider.features.zoom_button.ZoomButtonState
import via.rider.frontend.interceptors.HeadersInterceptorAnalyticsHandler
import via.rider.frontend.network.LegacyNetworkingDI
import via.rider.infra.exception.ExceptionHandlerWrapper
import via.rider.managers.HeartBeatManagerImpl
import via.rider.managers.HeartBeatPoller
import via.rider.managers.PlusOneTypeManager
import via.rider.managers.RideFlowManager
import via.rider.managers.SettingsManager
import via.rider.repository.ABTestingRepository
import via.rider.repository.AddressHistoryRepository
import via.rider.repository.AnalyticsRepository
import via.rider.repository.AuthErrorRepository
import via.rider.repository.CredentialsRepository
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.LocalRiderConfigurationRepository
import via.rider.repository.LoginEmailRepository
import via.rider.repository.MainActionsRepository
import via.rider.repository.NewViaPassRepository
import via.rider.repository.PlusOneTypeRepository
import via.rider.repository.PreschedulingTimeslotsRepository
import via.rider.repository.ProposalsRepository
import via.rider.repository.RideDetailsRepository
import via.rider.repository.RideInfoRepository
import via.rider.repository.RideProposalRepository
import via.rider.repository.RideRepository
import via.rider.repository.RideScheduleRepository
import via.rider.repository.ShareConfigurationRepository
import via.rider.repository.TravelReasonRepository
import via.rider.repository.UserInfoRepository
import via.rider.repository.UserPhotoRepository
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.TripStateMachine
import via.rider.util.ClientInfoProvider
import via.rider.util.LocationProvider
import via.rider.util.PermissionsHelper
import via.rider.util.ViaLocationProvider
import via.rider.util.leanplum.LeanplumVariablesWorker

/**
 * Keeps no fields, so a method that calls a constructor returns a fresh object on every call, and
 * any reuse of those objects is up to the caller. Methods that call getInstance or instance return
 * whatever shared object those calls keep.
 */
class ViaRiderModule {

    /**
     * Opens an encrypted preferences file under its own fixed name, so these values stay apart
     * from the splash files. The factory comes from provideSharedPreferencesFactory.
     */
    fun provideFlexityReaderPreferences(encryptedSharedPrefsFactory: EncryptedSharedPrefsFactory): SharedPreferences {
        return encryptedSharedPrefsFactory.create("via.rider.repository.RIDER_FLEXITY_READER_CONFIGURATION_PREFS")
    }

    fun provideConnectivityManager(appContext: Context): ConnectivityManager {
        // The cast is needed because getSystemService with a string name returns a plain Object.
        return appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    fun provideCredentialsRepository(appContext: Context): CredentialsRepository {
        return CredentialsRepository(appContext)
    }

    fun provideAnalyticsRepository(context: Context): AnalyticsRepository {
        return AnalyticsRepository(context)
    }

    fun provideAddressHistoryRepository(appContext: Context): AddressHistoryRepository {
        return AddressHistoryRepository(appContext)
    }

    fun provideRideInfoRepository(appContext: Context): RideInfoRepository {
        return RideInfoRepository(appContext)
    }

    fun provideLoginEmailRepository(appContext: Context): LoginEmailRepository {
        return LoginEmailRepository(appContext)
    }

    fun provideMainActionsRepository(
        appContext: Context,
    ): MainActionsRepository {
        // Unlike its neighbours, this repository comes from getInstance, so all callers share one
        // object and whatever state it holds.
        return MainActionsRepository.getInstance(appContext)
    }

    fun provideRideProposalRepository(appContext: Context): RideProposalRepository {
        return RideProposalRepository(appContext)
    }

    fun provideRideRepository(context: Context): RideRepository {
        return RideRepository(context)
    }

    fun provideRideDetailsRepository(appContext: Context): RideDetailsRepository {
        return RideDetailsRepository(appContext)
    }

    fun provideWebVerificationRepository(appContext: Context): WebVerificationRepository {
        // Returns the shared WebVerificationRepositoryImpl under its interface type, so callers
        // depend only on WebVerificationRepository.
        return WebVerificationRepositoryImpl.getInstance(appContext)
    }

    fun provideUserPhotoRepository(appContext: Context): UserPhotoRepository {
        return UserPhotoRepository(appContext)
    }

    /**
     * Takes the Application rather than a Context. Its result is what provideCommonConfig,
     * provideCancellationUseCase and provideLoginUseCase expect as a parameter.
     */
    fun provideLocalRiderConfigurationRepository(application: Application): LocalRiderConfigurationRepository {
        return LocalRiderConfigurationRepository(application)
    }

    fun provideUserInfoRepository(appContext: Context): UserInfoRepository {
        return UserInfoRepository(appContext)
    }

    fun provideNewViaPassRepository(appContext: Context): NewViaPassRepository {
        return NewViaPassRepository(appContext)
    }

    fun provideShareConfigurationRepository(appContext: Context): ShareConfigurationRepository {
        return ShareConfigurationRepository(appContext)
    }

    fun provideRideScheduleRepository(): RideScheduleRepository =
        RideScheduleRepository.instance

    /**
     * Reaches the proposals repository through RepositoriesContainer instead of building it, so
     * callers get the container's object.
     */
    fun provideProposalsRepository(): ProposalsRepository =
        RepositoriesContainer.getInstance().proposalsRepository

    fun providePlusOneTypeRepository(context: Context): PlusOneTypeRepository {
        return PlusOneTypeRepository(context)
    }

    fun provideTravelReasonRepository(context: Context): TravelReasonRepository =
        TravelReasonRepository.getInstance(context)

    /**
     * Wraps the cache from provideFeatureTogglesCache, so local toggle reads reflect whatever that
     * cache has stored.
     */
    fun provideLocalFeatureToggleRepository(featureTogglesCache: FeatureTogglesCache): LocalFeatureToggleRepository {
        return LocalFeatureToggleRepository(featureTogglesCache)
    }

    fun provideAuthErrorRepository(): AuthErrorRepository {
        return AuthErrorRepository()
    }

    fun provideHeadersInterceptorAnalyticsHandler(): HeadersInterceptorAnalyticsHandler {
        return HeadersInterceptorAnalyticsHandler()
    }

    fun providePreschedulingTimeslotsRepository(): PreschedulingTimeslotsRepository =
        PreschedulingTimeslotsRepository.getInstance()

    /**
     * Returns the very store it receives, typed as the writing side.
     * provideCurrentRideStateRepository hands the same object out as the reading side.
     */
    fun provideRideStateRepository(repo: RideStateStore): RideStateUpdater = repo

    /**
     * Narrows the store to RideStateReader, so the heartbeat poller can read ride state without
     * access to the update methods.
     */
    fun provideCurrentRideStateRepository(repo: RideStateStore): RideStateReader = repo

    fun provideOriginDestinationRepository(): OriginDestinationRepository =
        OriginDestinationRepository.getInstance()

    /**
     * Casts the context to ViaRiderApplication and returns its event bus. A context of any other
     * class throws ClassCastException, so only the application context works here.
     */
    fun provideEventBus(appContext: Context): EventBus =
        (appContext as ViaRiderApplication).getEventBus()

    fun provideSplashPreferences(
        context: Context,
    ): SharedPreferences {
        // Plain, unencrypted preferences; MODE_PRIVATE limits access to this app. This file and
        // the one from provideEncryptedSplashPreferences have different names, so values written
        // to one are not visible in the other.
        return context.getSharedPreferences("VIA_SPLASH_SHARED_PREFS", Context.MODE_PRIVATE)
    }

    fun provideEncryptedSplashPreferences(
        encryptedSharedPrefsFactory: EncryptedSharedPrefsFactory,
    ): SharedPreferences {
        // Encrypted counterpart of the splash preferences, created through the factory from
        // provideSharedPreferencesFactory.
        return encryptedSharedPrefsFactory.create("VIA_SPLASH_SHARED_PREFS_encrypted")
    }

    fun provideAnalyticsFeatureFlags(): SingleAnalyticsLogManager {
        return SingleAnalyticsLogManager()
    }

    fun provideBackgroundManager(): AppForegroundManager {
        return AppForegroundManager()
    }

    fun provideLeanplumVariablesWorker(): LeanplumVariablesWorker {
        return LeanplumVariablesWorker.getInstance()
    }

    /**
     * Builds its own CredentialsRepository and ClientInfoProvider from the context instead of
     * taking them as parameters. These are therefore separate objects from the ones other methods
     * receive.
     */
    fun provideCommonRepositoryWithClient(
        context: Context,
        cityManager: CityManager,
    ): FeatureTogglesRepository =
        FeatureTogglesRepository(CredentialsRepository(context), cityManager, ClientInfoProvider(context))

    /**
     * The return type is inferred. A new ClientInfoProvider is made on each call, and this is the
     * type that provideDeviceName and the repository methods take as clientUtil.
     */
    fun provideClientUtil(appContext: Context) = ClientInfoProvider(appContext)

    /**
     * Three methods here return SharedPreferences, so the parameter type alone does not say which
     * file this cache reads; the caller decides.
     */
    fun provideCityDataCache(
        sharedPreferences: SharedPreferences,
        gson: Gson,
        context: Context,
    ): CityDataCache {
        return CityDataCache(sharedPreferences, gson, context)
    }

    /**
     * Every city-aware method below takes a CityManager, so this cache-backed implementation sits
     * at the base of that chain.
     */
    fun provideCityManager(cityDataCache: CityDataCache): CityManager {
        return CityManagerImpl(cityDataCache)
    }

    /**
     * Takes the same credentials, city and client trio as provideCommonRepository,
     * provideGoogleAddressesRepository and provideNetworkClient.
     */
    fun provideRiderConfigurationRepository(
        credentialsRepository: CredentialsRepository,
        cityManager: CityManager,
        clientUtil: ClientInfoProvider,
    ): RiderConfigurationRepository =
        RiderConfigurationRepository(credentialsRepository, cityManager, clientUtil)

    fun providePlusOneTypeManager(): PlusOneTypeManager = PlusOneTypeManager.getInstance()

    fun provideExceptionHandlerWrapper(): ExceptionHandlerWrapper = ExceptionHandlerWrapper.getInstance()

    fun provideCommonRepository(
        credentialsRepository: CredentialsRepository,
        cityManager: CityManager,
        clientUtil: ClientInfoProvider,
    ): CityRepository =
        CityRepositoryImpl(credentialsRepository, cityManager, clientUtil)

    /**
     * registerKotlinModule lets Jackson bind Kotlin classes through their constructors, including
     * default and nullable parameters. The added SimpleModule has no serializers registered in it.
     */
    fun provideObjectMapper(): ObjectMapper = ObjectMapper().registerKotlinModule().registerModule(SimpleModule())

    fun provideWorkManager(context: Context): WorkManager = WorkManager.getInstance(context)

    /**
     * Converts the runtime API level to text; for example, SDK_INT 33 gives "33".
     */
    fun provideSdkVersion(): String = Build.VERSION.SDK_INT.toString()

    fun provideAppName(appContext: Context): String {
        val context = appContext.applicationInfo
        val stringId = context.labelRes

        // labelRes is 0 when the manifest label is a literal rather than a string resource, so
        // nonLocalizedLabel is used. Otherwise the resource is resolved, which gives the label in
        // the current locale.
        return if (stringId == 0) {
            context.nonLocalizedLabel.toString()
        } else {
            appContext.getString(stringId)
        }
    }

    fun provideDeviceName(clientUtil: ClientInfoProvider): String = clientUtil.getDeviceName()

    fun provideDeviceIdentifier(context: Context): String {
        // Joins version name and version code with a plus sign. For version name 4.10.2 and code
        // 410, the result is "4.10.2+410".
        return "${ClientInfoProvider.getVersionName(context)}+${ClientInfoProvider.getVersionCode(context)}"
    }

    /**
     * Each call builds a new default Gson. CityDataCache, FeatureTogglesCache, SplashCacheStore
     * and FlexityReaderConfigRepository each take one.
     */
    fun provideGson() = Gson()

    fun provideViaLocationProvider(): ViaLocationProvider = LocationProvider.getInstance()

    fun provideViaRiderApplication(application: Application): ViaRiderApplication =
        application as ViaRiderApplication

    /**
     * Reads ride state only through RideStateReader. provideCurrentRideStateManager later receives
     * this poller together with the writing side.
     */
    fun provideHeartBeatManager(
        accountManager: AccountManager,
        currentRideStateRepository: RideStateReader,
        clientUtil: ClientInfoProvider,
        backgroundManager: AppForegroundManager,
        credentialManager: CredentialsRepository,
        cityManager: CityManager,
        locationProvider: ViaLocationProvider,
    ): HeartBeatPoller {
        return HeartBeatManagerImpl(
            accountManager,
            currentRideStateRepository,
            clientUtil,
            backgroundManager,
            credentialManager,
            cityManager,
            locationProvider,
        )
    }

    fun provideCommonConfig(
        viaRiderResources: Resources,
        localRiderConfigurationRepository: LocalRiderConfigurationRepository,
    ): PersonNameFormatter {
        // The only Resources source in this class is provideLokaliseResources, which supplies the
        // application's localized resources.
        return PersonNameFormatter(viaRiderResources, localRiderConfigurationRepository)
    }

    fun provideNetworkClient(
        credentialsRepository: CredentialsRepository,
        cityRepository: CityManager,
        clientUtil: ClientInfoProvider,
    ): LegacyNetworkingDI = LegacyNetworkingDI(credentialsRepository, clientUtil, cityRepository)

    fun provideCancellationUseCase(localRiderConfigurationRepository: LocalRiderConfigurationRepository) =
        CancellationUseCase(localRiderConfigurationRepository)

    fun providePermissionsHelper() = PermissionsHelper()

    /**
     * Its AuthenticationClient can only come from provideRecaptchaAuthenticationClient, the sole
     * method here returning that type.
     */
    fun provideLoginUseCase(
        credentialsRepository: CredentialsRepository,
        cityManager: CityManager,
        clientUtil: ClientInfoProvider,
        localRiderConfigurationRepository: LocalRiderConfigurationRepository,
        authenticationClient: AuthenticationClient,
    ) = LoginUseCase(
        credentialsRepository,
        cityManager,
        clientUtil,
        localRiderConfigurationRepository,
        authenticationClient,
    )

    fun provideOkHttpVersion(): String {
        // Reports the version string compiled into the bundled OkHttp library.
        return OkHttp.VERSION
    }

    /**
     * Pairs the writing side of ride state with the heartbeat poller, which was built on the
     * reading side. If both sides come from one RideStateStore, the poller sees what this manager
     * writes.
     */
    fun provideCurrentRideStateManager(
        currentRideStateRepository: RideStateUpdater,
        heartBeatManagerManager: HeartBeatPoller,
    ): CurrentRideStateManager {
        return CurrentRideStateManager(currentRideStateRepository, heartBeatManagerManager)
    }

    fun provideInitPaymentClient(initPaymentClientWithSdkKeyUseCase: StripeSdkInitializer) =
        PaymentSdkInitializer(initPaymentClientWithSdkKeyUseCase)

    /**
     * Needs the Application. Every encrypted preferences file in this class is created through the
     * factory returned here.
     */
    fun provideSharedPreferencesFactory(
        application: Application,
    ): EncryptedSharedPrefsFactory {
        return EncryptedSharedPrefsFactory(application)
    }

    fun provideSettingsManagerInstance(
        context: Context,
    ): SettingsManager = SettingsManager.getInstance(context)

    fun provideNavDrawerManager(): NavDrawerManager = NavDrawerManager()

    fun provideLokaliseResources(
        appContext: Context,
    ): Resources = (appContext as ViaRiderApplication).getLocalizedResources()

    fun isFeatureDisabled(): Boolean {
        return false
    }

    fun provideNotificationsManager(context: Context, permissionsHelper: PermissionsHelper): NotificationsManager {
        // From TIRAMISU (API 33), posting notifications is a runtime permission, so the manager
        // also consults PermissionsHelper. For example, SDK_INT 32 gets
        // DefaultNotificationsManager and 33 gets PermissionAwareNotificationsManager.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionAwareNotificationsManager(NotificationManagerCompat.from(context), permissionsHelper)
        } else {
            DefaultNotificationsManager(NotificationManagerCompat.from(context))
        }
    }

    fun provideMonitoringManager(
        application: Application,
        credentialsRepository: CredentialsRepository,
        settingsManager: SettingsManager,
        setSentryUserUseCase: SetSentryUserUseCase
    ) = SentrySetup(application, credentialsRepository, settingsManager, setSentryUserUseCase)

    fun provideRecaptchaAuthenticationClient(
        context: Context,
        settingsManager: SettingsManager,
    ): AuthenticationClient {
        // Casts the context to Application, so any other context fails here. The site key string
        // is picked by settingsManager.isTestEnvironment(): the test string when true, the other
        // string otherwise.
        return RecaptchaAuthenticationClient(
            context as Application,
            if (settingsManager.isTestEnvironment()) {
                "YOUR_TEST_RECAPTCHA_SITE_KEY"
            } else {
                "YOUR_RECAPTCHA_SITE_KEY"
            },
        )
    }

    fun provideInitPaymentClientUseCase(context: Context): StripeSdkInitializer =
        StripeSdkInitializer(context)

    /**
     * Creates a new store per call. For reader and writer to share state, one instance must be
     * passed to both provideRideStateRepository and provideCurrentRideStateRepository.
     */
    fun provideLiveActivityRepositoryImpl(): RideStateStore = RideStateStore()

    /**
     * Returns the shared RideFlowManager from getInstance.
     */
    fun provideSessionManager(): RideFlowManager = RideFlowManager.getInstance()

    fun provideFeatureAnalytics(): RiderAnalytics = RiderAnalytics()

    /**
     * The SharedPreferences parameter is bound only by type. provideFlexityReaderPreferences is
     * the provider whose file is named for this reader configuration.
     */
    fun provideFlexityReaderConfigRepository(
        sharedPreferences: SharedPreferences,
        credentialsRepository: CredentialsRepository,
        gson: Gson,
        flexityReaderApi: FlexityReaderApi,
    ): FlexityReaderConfigRepository =
        FlexityReaderConfigRepository(
            sharedPreferences,
            credentialsRepository,
            gson,
            flexityReaderApi,
        )

    /**
     * Has the same SharedPreferences-plus-Gson shape as provideSplashCacheStore. Its output feeds
     * provideLocalFeatureToggleRepository.
     */
    fun provideFeatureTogglesCache(sharedPreferences: SharedPreferences, gson: Gson): FeatureTogglesCache {
        return FeatureTogglesCache(sharedPreferences, gson)
    }

    fun provideSplashCacheStore(sharedPreferences: SharedPreferences, gson: Gson) = SplashCacheStore(sharedPreferences, gson)

    fun provideAnalyticsClient(appContext: Context): AnalyticsTracker {
        // Returns the tracker held by AnalyticsModule for this context. This AnalyticsTracker is a
        // different class from the one imported as AnalyticsUseCase.
        return AnalyticsModule.fromContext(appContext).getAnalyticsTracker()
    }

    /**
     * Builds SaveUserInfoUseCase and CustomerIdUseCase inline and takes ExceptionHandlerWrapper
     * from getInstance, so the caller does not pass those three in. The result has the
     * AnalyticsUseCase alias type, not the AnalyticsTracker from provideAnalyticsClient.
     */
    fun provideAnalyticsUseCase(
        cityManager: CityManager,
        accountManager: AccountManager,
        credentialsRepository: CredentialsRepository,
        userInfoRepository: UserInfoRepository
    ) = AnalyticsUseCase(ExceptionHandlerWrapper.getInstance(), cityManager, userInfoRepository, SaveUserInfoUseCase(cityManager, accountManager, credentialsRepository),
        CustomerIdUseCase(cityManager, credentialsRepository)
    )

    /**
     * Combines the reader configuration with account and credentials data. The proposal option and
     * toggle use cases consume the same repository type.
     */
    fun provideClientSupportUrlUseCase(
        flexityReaderConfigRepository: FlexityReaderConfigRepository,
        accountManager: AccountManager,
        credentialsRepository: CredentialsRepository
    ): GetClientSupportUrlUseCase {
        return GetClientSupportUrlUseCase(flexityReaderConfigRepository, accountManager, credentialsRepository)
    }

    fun provideSentryUserUseCase() = SetSentryUserUseCase()

    fun provideGetProposalOptionUseCase(
        flexityReaderConfigRepository: FlexityReaderConfigRepository,
    ): GetProposalOptionUseCase {
        return GetProposalOptionUseCase(flexityReaderConfigRepository)
    }

    /**
     * Chains on provideGetProposalOptionUseCase, so history logo info goes through the proposal
     * option lookup over the reader configuration.
     */
    fun provideHistoryEventLogoInfoUseCase(getProposalOptionUseCase: GetProposalOptionUseCase) = GetHistoryEventLogoInfoUseCase(getProposalOptionUseCase)

    fun provideGrowthBookFeatureToggleUseCase(
        flexityReaderConfigRepository: FlexityReaderConfigRepository,
    ): GetGrowthBookFeatureToggleUseCase {
        return GetGrowthBookFeatureToggleUseCase(flexityReaderConfigRepository)
    }

    fun provideSearchingForDriverUseCase(
        rideInfoRepository: RideInfoRepository,
    ): SearchingForDriverUseCase {
        return SearchingForDriverUseCase(rideInfoRepository)
    }

    fun provideTripStateMachine(): TripStateMachine {
        // Returns the shared TripStateMachine from getInstance rather than a new one.
        return TripStateMachine.getInstance()
    }

    fun provideGoogleAddressesRepository(
        credentialsRepository: CredentialsRepository,
        cityManager: CityManager,
        clientUtil: ClientInfoProvider
    ): GoogleAddressesRepository {
        return GoogleAddressesRepository(credentialsRepository, cityManager, clientUtil)
    }

    fun provideABTestingRepository(appContext: Context): ABTestingRepository {
        return ABTestingRepository(appContext)
    }

    fun provideZoomButtonFeature(
        context: Context,
    ): ZoomButtonState {
        // Builds a new ZoomButtonState from the context on each call.
        return ZoomButtonState(context)
    }
}
