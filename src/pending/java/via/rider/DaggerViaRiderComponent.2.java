package via.rider;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.view.View;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import via.rider.account.AccountModule;
import via.rider.account.data_manager.AccountManager;
import via.rider.activities.multileg.MultiLegRepository;
import via.rider.activities.multileg.usecase.GetTripRouteDetailsFromLegacyMultiLegApi;
import via.rider.activities.multileg.usecase.GetTripRouteDetailsFromMultiLegApi;
import via.rider.activities.support.use_case.GetClientSupportUrlUseCase;
import via.rider.analytics.AnalyticsTracker;
import via.rider.common.PersonNameFormatter;
import via.rider.common.monitoring.SentrySetup;
import via.rider.common.sharedpreferences.EncryptedSharedPrefsFactory;
import via.rider.components.timepicker.ProposalPreschedulingView;
import via.rider.eventbus.EventBus;
import via.rider.features.analytics.RiderAnalytics;
import via.rider.features.authentication.AuthenticationClient;
import via.rider.features.city.CityManager;
import via.rider.features.common.accessibility.di.AccessibilityModule;
import via.rider.features.common.di.CommonModule;
import via.rider.features.common.drawer.DrawerRouter;
import via.rider.features.common.drawer.di.DrawerModule;
import via.rider.features.common.repository.OriginDestinationRepository;
import via.rider.features.common.repository.RiderConfigurationRepository;
import via.rider.features.consent_manager.ConsentManagerModule;
import via.rider.features.debug.settings.repository.DebugSettingsRepository;
import via.rider.features.delete_account.repository.DeleteAccountRepository;
import via.rider.features.extra_passengers.di.module.ExtraPassengersRepositoryModule;
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository;
import via.rider.features.feedback.FeedbackDialogManager;
import via.rider.features.feedback.FeedbackModule;
import via.rider.features.feedback.RideFeedbackChecker;
import via.rider.features.flexity_reader.FlexityReaderConfigRepository;
import via.rider.features.flexity_reader.networking.FlexityReaderApi;
import via.rider.features.flexity_reader.usecase.GetProposalOptionUseCase;
import via.rider.features.history.GetHistoryEventLogoInfoUseCase;
import via.rider.features.im_late.di.ImLateProvidersModule;
import via.rider.features.liveactivity.manager.CurrentRideStateManager;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.features.liveactivity.manager.RideStateStore;
import via.rider.features.liveactivity.manager.RideStateUpdater;
import via.rider.features.payment_methods.PaymentMethodsModule;
import via.rider.features.payments.usecase.ConfirmPaymentUseCase;
import via.rider.features.payments.usecase.PaymentMethodsUseCase;
import via.rider.features.payments.usecase.StripeSdkInitializer;
import via.rider.features.poi.di.PoiModule;
import via.rider.features.profile.ProfileModule;
import via.rider.features.proposal.di.ProposalModule;
import via.rider.features.service_area.module.ServiceAreaModule;
import via.rider.features.splash.usecase.SplashWorkScheduler;
import via.rider.features.splash.usecase.cache.CityDataCache;
import via.rider.features.splash.usecase.data.LeanplumVariablesSync;
import via.rider.features.splash.usecase.data.SeasonalConfigLoader;
import via.rider.features.subservices.module.SubServiceModule;
import via.rider.features.subservices.repository.LegacySubServiceSelectorRepository;
import via.rider.features.subservices.repository.SubServiceSelectorRepository;
import via.rider.features.subservices.usecase.InitSubServiceFlowTypeUseCase;
import via.rider.features.timeslots.di.TimeslotsModule;
import via.rider.features.timeslots.repo.TimeslotsRepository;
import via.rider.features.trip_details.LegacyTripRouteDetailsFactory;
import via.rider.features.trip_details.TripDetailsModule;
import via.rider.features.trip_details.TripRouteDetailsFactory;
import via.rider.features.trip_details.mapper.TripRouteMapper;
import via.rider.features.tutorial.di.TutorialModule;
import via.rider.features.van_route.VanRouteRepository;
import via.rider.features.van_route.di.VanRouteModule;
import via.rider.features.web_verification.repository.WebVerificationRepository;
import via.rider.frontend.interceptors.HeadersInterceptor;
import via.rider.frontend.interceptors.HeadersInterceptorAnalyticsHandler;
import via.rider.frontend.interceptors.WhoAmIPostInterceptor;
import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.managers.HeartBeatPoller;
import via.rider.managers.RideFlowManager;
import via.rider.managers.SeasonalConfigManager;
import via.rider.repository.ABTestingRepository;
import via.rider.repository.AddressHistoryRepository;
import via.rider.repository.AnalyticsRepository;
import via.rider.repository.AuthErrorRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.repository.LocalRiderConfigurationRepository;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.NewViaPassRepository;
import via.rider.repository.PredefinedSuggestedPoisRepository;
import via.rider.repository.RideDetailsRepository;
import via.rider.repository.RideFeedbackSQLRepository;
import via.rider.repository.RideInfoRepository;
import via.rider.repository.RideProposalRepository;
import via.rider.repository.RideRepository;
import via.rider.repository.ShareConfigurationRepository;
import via.rider.repository.SuggestedPoisModule;
import via.rider.repository.TravelReasonRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.statemachine.TripStateMachine;
import via.rider.util.ClientInfoProvider;
import via.rider.util.leanplum.LeanplumVariablesWorker;

/** Generated Hilt component tree of the application. */
public final class DaggerViaRiderComponent {

    /** View-scoped component; keeps references to its parent components. */
    private static final class ViewComponentImpl extends ViewComponentBase {
        /**
         * Points the component at itself, so code inside it can reach this view level the same way
         * it reaches its parent levels.
         */
        private final ViewComponentImpl viewComponent = this;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;

        /**
         * Does nothing because ProposalPreschedulingView gets no member injection from this
         * component.
         */
        @Override
        public void injectProposalPreschedulingView(ProposalPreschedulingView view) {}

        /**
         * The view passed in is not stored, so nothing in this class can reach it after
         * construction. Only the three parent components are kept.
         */
        private ViewComponentImpl(SingletonComponentImpl singletonComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl,
                ActivityComponentImpl activityComponentImpl, View viewParam) {
            singletonComponent = singletonComponentImpl;
            activityRetainedComponent = activityRetainedComponentImpl;
            activityComponent = activityComponentImpl;
        }
    }

    /** Application-scoped component holding the singleton bindings. */
    private static final class SingletonComponentImpl extends SingletonComponentBase {
        /**
         * Each field is filled once by initialize, initialize2 or initialize3. Until that runs,
         * the field is null and any getter or helper that reads it will throw
         * NullPointerException.
         */
        private dagger.internal.j<RideFlowManager> rideFlowManagerProvider;
        private dagger.internal.j<ConfirmPaymentUseCase> confirmPaymentUseCaseProvider;
        private dagger.internal.j<WebVerificationRepository> webVerificationRepositoryProvider;
        private dagger.internal.j<AuthenticationClient> authenticationClientProvider;
        private dagger.internal.j<RideStateReader> rideStateReaderProvider;
        private dagger.internal.j<RideStateStore> rideStateStoreProvider;
        private dagger.internal.j<AccountManager> accountManagerProvider;
        private dagger.internal.j<RideStateUpdater> rideStateUpdaterProvider;
        private dagger.internal.j<UserHelpInfoRepository> userHelpInfoRepositoryProvider;
        private dagger.internal.j<HeartBeatPoller> heartBeatPollerProvider;
        private dagger.internal.j<CurrentRideStateManager> currentRideStateManagerProvider;
        private dagger.internal.j<SeasonalConfigManager> seasonalConfigManagerProvider;
        private dagger.internal.j<LeanplumVariablesWorker> leanplumVariablesWorkerProvider;
        /**
         * Object-typed slots hold providers whose bound type is not named here. Callers must cast
         * the result of get() to the type that matches the switching id.
         */
        private dagger.internal.j<Object> switchingProvider30;
        private dagger.internal.j<LegacySubServiceSelectorRepository> legacySubServiceSelectorRepositoryProvider;
        private dagger.internal.j<Object> switchingProvider31;
        private dagger.internal.j<OriginDestinationRepository> originDestinationRepositoryProvider;
        private dagger.internal.j<Object> switchingProvider32;
        private dagger.internal.j<VanRouteRepository> vanRouteRepositoryProvider;
        private dagger.internal.j<SharedPreferences> flexityReaderPreferencesProvider;
        private dagger.internal.j<AnalyticsRepository> analyticsRepositoryProvider;
        private dagger.internal.j<ObjectMapper> objectMapperProvider;
        private dagger.internal.j<AuthErrorRepository> authErrorRepositoryProvider;
        private dagger.internal.j<OkHttpClient> okHttpClientProvider;
        private dagger.internal.j<PredefinedSuggestedPoisRepository> predefinedSuggestedPoisRepositoryProvider;
        private dagger.internal.j<Retrofit> retrofitProvider;
        private dagger.internal.j<ABTestingRepository> abTestingRepositoryProvider;
        private dagger.internal.j<FlexityReaderApi> flexityReaderApiProvider;
        private dagger.internal.j<LoginEmailRepository> loginEmailRepositoryProvider;
        private dagger.internal.j<FlexityReaderConfigRepository> flexityReaderConfigRepositoryProvider;
        private dagger.internal.j<NewViaPassRepository> newViaPassRepositoryProvider;
        private dagger.internal.j<Object> switchingProvider33;
        private dagger.internal.j<RideDetailsRepository> rideDetailsRepositoryProvider;
        private dagger.internal.j<SubServiceSelectorRepository> subServiceSelectorRepositoryProvider;
        private dagger.internal.j<RiderConfigurationRepository> riderConfigurationRepositoryProvider;
        private dagger.internal.j<AddressHistoryRepository> addressHistoryRepositoryProvider;
        private dagger.internal.j<ShareConfigurationRepository> shareConfigurationRepositoryProvider;
        private dagger.internal.j<RideRepository> rideRepositoryProvider;
        private dagger.internal.j<RideProposalRepository> rideProposalRepositoryProvider;
        private dagger.internal.j<MultiLegRepository> multiLegRepositoryProvider;
        private dagger.internal.j<RideInfoRepository> rideInfoRepositoryProvider;
        private dagger.internal.j<DebugSettingsRepository> debugSettingsRepositoryProvider;
        private dagger.internal.j<TripStateMachine> tripStateMachineProvider;
        private dagger.internal.j<SharedPreferences> sharedPreferencesProvider;
        private dagger.internal.j<RideFeedbackSQLRepository> rideFeedbackSQLRepositoryProvider;
        private dagger.internal.j<FeedbackDialogManager> feedbackDialogManagerProvider;
        private dagger.internal.j<LocalRiderConfigurationRepository> localRiderConfigurationRepositoryProvider;
        private dagger.internal.j<ExceptionHandlerWrapper> exceptionHandlerWrapperProvider;
        private dagger.internal.j<LocalFeatureToggleRepository> localFeatureToggleRepositoryProvider;
        private dagger.internal.j<AnalyticsTracker> analyticsTrackerProvider;
        private dagger.internal.j<SharedPreferences> cacheSharedPreferencesProvider;
        private dagger.internal.j<RiderAnalytics> riderAnalyticsProvider;
        private dagger.internal.j<CityDataCache> cityDataCacheProvider;
        private dagger.internal.j<DrawerRouter> drawerRouterProvider;
        private dagger.internal.j<CityManager> cityManagerProvider;
        private dagger.internal.j<CredentialsRepository> credentialsRepositoryProvider;
        private dagger.internal.j<TimeslotsRepository> timeslotsRepositoryProvider;
        private dagger.internal.j<ExtraPassengersRepository> extraPassengersRepositoryProvider;
        private dagger.internal.j<RideFeedbackChecker> rideFeedbackCheckerProvider;
        private dagger.internal.j<ClientInfoProvider> clientInfoProviderProvider;
        private dagger.internal.j<DeleteAccountRepository> deleteAccountRepositoryProvider;
        private dagger.internal.j<TravelReasonRepository> travelReasonRepositoryProvider;
        private dagger.internal.j<PaymentMethodsUseCase> paymentMethodsUseCaseProvider;
        private dagger.internal.j<HeadersInterceptorAnalyticsHandler> headersInterceptorAnalyticsHandlerProvider;
        private dagger.internal.j<TripRouteMapper> tripRouteMapperProvider;
        /**
         * Module instances stay for the component's lifetime. The private factory helpers below
         * pass them to the generated factory methods each time they build an object.
         */
        private final ViaRiderModule viaRiderModule;
        private final ApplicationContextModule applicationContextModule;
        private final NetworkModule networkModule;
        private final TripDetailsModule tripDetailsModule;
        private final SuggestedPoisModule suggestedPoisModule;

        /**
         * Static accessors hand out the provider field itself, not a built instance. They return
         * null if called before the matching initialize batch has assigned the field.
         */
        static dagger.internal.j getExtraPassengersRepositoryProvider(SingletonComponentImpl component) {
            return component.extraPassengersRepositoryProvider;
        }

        static ViaRiderApplication getApplication(SingletonComponentImpl component) {
            return component.application();
        }

        static dagger.internal.j getAddressHistoryRepositoryProvider(SingletonComponentImpl component) {
            return component.addressHistoryRepositoryProvider;
        }

        static dagger.internal.j getDebugSettingsRepositoryProvider(SingletonComponentImpl component) {
            return component.debugSettingsRepositoryProvider;
        }

        static Resources getResources(SingletonComponentImpl component) {
            return component.resources();
        }

        static dagger.internal.j getAnalyticsTrackerProvider(SingletonComponentImpl component) {
            return component.analyticsTrackerProvider;
        }

        static dagger.internal.j getRideDetailsRepositoryProvider(SingletonComponentImpl component) {
            return component.rideDetailsRepositoryProvider;
        }

        static WhoAmIPostInterceptor getWhoAmIPostInterceptor(SingletonComponentImpl component) {
            return component.whoAmIPostInterceptor();
        }

        static dagger.internal.j getCityDataCacheProvider(SingletonComponentImpl component) {
            return component.cityDataCacheProvider;
        }

        static dagger.internal.j getRideFeedbackCheckerProvider(SingletonComponentImpl component) {
            return component.rideFeedbackCheckerProvider;
        }

        static SplashWorkScheduler getSplashWorkScheduler(SingletonComponentImpl component) {
            return component.splashWorkScheduler();
        }

        static dagger.internal.j getCityManagerProvider(SingletonComponentImpl component) {
            return component.cityManagerProvider;
        }

        static dagger.internal.j getRideFeedbackSQLRepositoryProvider(SingletonComponentImpl component) {
            return component.rideFeedbackSQLRepositoryProvider;
        }

        /**
         * Not cached in a field, so every call goes through the module again. Callers that want
         * one shared manager must keep the result themselves.
         */
        private ConnectivityManager connectivityManager() {
            return ViaRiderModule_ProvideConnectivityManagerFactory.provideConnectivityManager(viaRiderModule,
                    dagger.hilt.android.internal.modules.e.a(applicationContextModule));
        }

        static dagger.internal.j getClientInfoProviderProvider(SingletonComponentImpl component) {
            return component.clientInfoProviderProvider;
        }

        static dagger.internal.j getRideInfoRepositoryProvider(SingletonComponentImpl component) {
            return component.rideInfoRepositoryProvider;
        }

        /**
         * Uses a different context accessor on applicationContextModule than connectivityManager
         * does. Keep each helper on the accessor it already uses.
         */
        private EncryptedSharedPrefsFactory encryptedSharedPrefsFactory() {
            return ViaRiderModule_ProvideEncryptedSharedPrefsFactoryFactory.provideEncryptedSharedPrefsFactory(
                    viaRiderModule, dagger.hilt.android.internal.modules.d.a(applicationContextModule));
        }

        static dagger.internal.j getRiderConfigurationRepositoryProvider(SingletonComponentImpl component) {
            return component.riderConfigurationRepositoryProvider;
        }

        static dagger.internal.j getRideProposalRepositoryProvider(SingletonComponentImpl component) {
            return component.rideProposalRepositoryProvider;
        }

        /**
         * Three singleton providers are read on each call. flexityReaderConfigRepositoryProvider,
         * accountManagerProvider and credentialsRepositoryProvider must all be initialized before
         * this is called.
         */
        private GetClientSupportUrlUseCase getClientSupportUrlUseCase() {
            return ViaRiderModule_ProvideGetClientSupportUrlUseCaseFactory.provideGetClientSupportUrlUseCase(
                    viaRiderModule, flexityReaderConfigRepositoryProvider.get(), accountManagerProvider.get(),
                    credentialsRepositoryProvider.get());
        }

        static dagger.internal.j getConfirmPaymentUseCaseProvider(SingletonComponentImpl component) {
            return component.confirmPaymentUseCaseProvider;
        }

        static dagger.internal.j getRideRepositoryProvider(SingletonComponentImpl component) {
            return component.rideRepositoryProvider;
        }

        static dagger.internal.j getCredentialsRepositoryProvider(SingletonComponentImpl component) {
            return component.credentialsRepositoryProvider;
        }

        static dagger.internal.j getRiderAnalyticsProvider(SingletonComponentImpl component) {
            return component.riderAnalyticsProvider;
        }

        /**
         * Builds a new GetProposalOptionUseCase on every call rather than sharing one through a
         * provider field.
         */
        private GetHistoryEventLogoInfoUseCase getHistoryEventLogoInfoUseCase() {
            return ViaRiderModule_ProvideGetHistoryEventLogoInfoUseCaseFactory.provideGetHistoryEventLogoInfoUseCase(
                    viaRiderModule, getProposalOptionUseCase());
        }

        static dagger.internal.j getCurrentRideStateManagerProvider(SingletonComponentImpl component) {
            return component.currentRideStateManagerProvider;
        }

        static dagger.internal.j getLocalRiderConfigurationRepositoryProvider(SingletonComponentImpl component) {
            return component.localRiderConfigurationRepositoryProvider;
        }

        /**
         * Built directly with its constructor, not through a module factory. A new sync object is
         * created on each call, but it wraps the shared worker from
         * leanplumVariablesWorkerProvider.
         */
        private LeanplumVariablesSync leanplumVariablesSync() {
            return new LeanplumVariablesSync(leanplumVariablesWorkerProvider.get());
        }

        static dagger.internal.j getRideStateReaderProvider(SingletonComponentImpl component) {
            return component.rideStateReaderProvider;
        }

        static dagger.internal.j getRideFlowManagerProvider(SingletonComponentImpl component) {
            return component.rideFlowManagerProvider;
        }

        /**
         * resources() and localRiderConfigurationRepositoryProvider are read at call time. The
         * formatter sees whatever configuration repository instance that provider holds then.
         */
        private PersonNameFormatter personNameFormatter() {
            return ViaRiderModule_ProvidePersonNameFormatterFactory.providePersonNameFormatter(viaRiderModule,
                    resources(), localRiderConfigurationRepositoryProvider.get());
        }

        static dagger.internal.j getRideStateUpdaterProvider(SingletonComponentImpl component) {
            return component.rideStateUpdaterProvider;
        }

        static dagger.internal.j getShareConfigurationRepositoryProvider(SingletonComponentImpl component) {
            return component.shareConfigurationRepositoryProvider;
        }

        /**
         * Depends only on flexityReaderConfigRepositoryProvider, which is set in initialize2.
         * Calling this before that batch runs fails with a null provider.
         */
        private GetProposalOptionUseCase getProposalOptionUseCase() {
            return ViaRiderModule_ProvideGetProposalOptionUseCaseFactory.provideGetProposalOptionUseCase(
                    viaRiderModule, flexityReaderConfigRepositoryProvider.get());
        }

        static dagger.internal.j getRideStateStoreProvider(SingletonComponentImpl component) {
            return component.rideStateStoreProvider;
        }

        static dagger.internal.j getPaymentMethodsUseCaseProvider(SingletonComponentImpl component) {
            return component.paymentMethodsUseCaseProvider;
        }

        /**
         * Like leanplumVariablesSync, this makes a new loader each call around a shared manager.
         */
        private SeasonalConfigLoader seasonalConfigLoader() {
            return new SeasonalConfigLoader(seasonalConfigManagerProvider.get());
        }

        static dagger.internal.j getDeleteAccountRepositoryProvider(SingletonComponentImpl component) {
            return component.deleteAccountRepositoryProvider;
        }

        static dagger.internal.j getCacheSharedPreferencesProvider(SingletonComponentImpl component) {
            return component.cacheSharedPreferencesProvider;
        }

        /**
         * Takes the same six dependencies as getTripRouteDetailsFromMultiLegApi and differs only
         * in the factory used. If you add a dependency to one, check whether the other needs it
         * too.
         */
        private GetTripRouteDetailsFromLegacyMultiLegApi getTripRouteDetailsFromLegacyMultiLegApi() {
            return LegacyTripRouteDetailsFactory.provide(tripDetailsModule, tripRouteMapperProvider.get(),
                    cityManagerProvider.get(), credentialsRepositoryProvider.get(), clientInfoProviderProvider.get(),
                    webVerificationRepositoryProvider.get(), multiLegRepositoryProvider.get());
        }

        static dagger.internal.j getDrawerRouterProvider(SingletonComponentImpl component) {
            return component.drawerRouterProvider;
        }

        static dagger.internal.j getTripStateMachineProvider(SingletonComponentImpl component) {
            return component.tripStateMachineProvider;
        }

        /**
         * Shares its inputs with the legacy variant above. Only TripRouteDetailsFactory differs.
         */
        private GetTripRouteDetailsFromMultiLegApi getTripRouteDetailsFromMultiLegApi() {
            return TripRouteDetailsFactory.provide(tripDetailsModule, tripRouteMapperProvider.get(),
                    cityManagerProvider.get(), credentialsRepositoryProvider.get(), clientInfoProviderProvider.get(),
                    webVerificationRepositoryProvider.get(), multiLegRepositoryProvider.get());
        }

        static dagger.internal.j getSharedPreferencesProvider(SingletonComponentImpl component) {
            return component.sharedPreferencesProvider;
        }

        static dagger.internal.j getSubServiceSelectorRepositoryProvider(SingletonComponentImpl component) {
            return component.subServiceSelectorRepositoryProvider;
        }

        /**
         * Collects eight inputs, and two of them (tenantRepository and userAgentManager) are built
         * fresh on each call. authenticationClientProvider and
         * headersInterceptorAnalyticsHandlerProvider come from initialize, so this helper cannot
         * run earlier than that.
         */
        private HeadersInterceptor headersInterceptor() {
            return NetworkModule_ProvideHeadersInterceptorFactory.provideHeadersInterceptor(networkModule,
                    dagger.hilt.android.internal.modules.e.a(applicationContextModule), cityManagerProvider.get(),
                    tenantRepository(), credentialsRepositoryProvider.get(), userAgentManager(),
                    headersInterceptorAnalyticsHandlerProvider.get(), authenticationClientProvider.get());
        }

        static dagger.internal.j getExceptionHandlerWrapperProvider(SingletonComponentImpl component) {
            return component.exceptionHandlerWrapperProvider;
        }

        static dagger.internal.j getTimeslotsRepositoryProvider(SingletonComponentImpl component) {
            return component.timeslotsRepositoryProvider;
        }

        /**
         * The worker factory is rebuilt on each call from the current assisted-factory map.
         * Workers missing from that map cannot be created by it.
         */
        private HiltWorkerFactory hiltWorkerFactory() {
            return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(workerAssistedFactoryMap());
        }

        static dagger.internal.j getLocalFeatureToggleRepositoryProvider(SingletonComponentImpl component) {
            return component.localFeatureToggleRepositoryProvider;
        }

        static dagger.internal.j getTravelReasonRepositoryProvider(SingletonComponentImpl component) {
            return component.travelReasonRepositoryProvider;
        }

        /**
         * Built through the module on each call. Whether calls return the same bus depends on
         * provideEventBus, not on this component.
         */
        private EventBus eventBus() {
            return ViaRiderModule_ProvideEventBusFactory.provideEventBus(viaRiderModule,
                    dagger.hilt.android.internal.modules.e.a(applicationContextModule));
        }

        static dagger.internal.j getFeedbackDialogManagerProvider(SingletonComponentImpl component) {
            return component.feedbackDialogManagerProvider;
        }

        static dagger.internal.j getTripRouteMapperProvider(SingletonComponentImpl component) {
            return component.tripRouteMapperProvider;
        }

        /**
         * Uses the same context accessor as connectivityManager and eventBus. No singleton
         * providers are read, so this can run before any initialize batch.
         */
        private StripeSdkInitializer stripeSdkInitializer() {
            return ViaRiderModule_ProvideStripeSdkInitializerFactory.provideStripeSdkInitializer(viaRiderModule,
                    dagger.hilt.android.internal.modules.e.a(applicationContextModule));
        }

        static dagger.internal.j getFlexityReaderConfigRepositoryProvider(SingletonComponentImpl component) {
            return component.flexityReaderConfigRepositoryProvider;
        }

        static dagger.internal.j getUserHelpInfoRepositoryProvider(SingletonComponentImpl component) {
            return component.userHelpInfoRepositoryProvider;
        }

        /**
         * The monitoring config is built inline from the module on each call, not kept in a field.
         * credentialsRepositoryProvider and rideFlowManagerProvider must already be set.
         */
        private SentrySetup sentrySetup() {
            return ViaRiderModule_ProvideSentrySetupFactory.provideSentrySetup(viaRiderModule,
                    dagger.hilt.android.internal.modules.d.a(applicationContextModule),
                    credentialsRepositoryProvider.get(), rideFlowManagerProvider.get(),
                    ViaRiderModule_ProvideMonitoringConfigFactory.provideMonitoringConfig(viaRiderModule));
        }

        static dagger.internal.j getFlexityReaderPreferencesProvider(SingletonComponentImpl component) {
            return component.flexityReaderPreferencesProvider;
        }

        static dagger.internal.j getUserInfoRepositoryProvider(SingletonComponentImpl component) {
            return component.userInfoRepositoryProvider;
        }

        /**
         * Mixes a provider-backed repository with a freshly built subServiceFlowTypeSource on
         * every call.
         */
        private InitSubServiceFlowTypeUseCase initSubServiceFlowTypeUseCase() {
            return new InitSubServiceFlowTypeUseCase(subServiceSelectorRepositoryProvider.get(),
                    subServiceFlowTypeSource(), analyticsTrackerProvider.get());
        }

        static dagger.internal.j getBackgroundManagerProvider(SingletonComponentImpl component) {
            return component.backgroundManagerProvider;
        }

        static dagger.internal.j getExposedProviderOne(SingletonComponentImpl component) {
            return component.exposedProviderOne;
        }

        /** First batch of provider setup; the numbers are the switching provider ids. */
        private void initialize(AccessibilityModule accessibilityModuleParam, AccountModule accountModuleParam,
                ApplicationContextModule applicationContextModuleParam, DrawerModule drawerModuleParam,
                FeedbackModule feedbackModuleParam, ImLateProvidersModule imLateProvidersModuleParam,
                PaymentMethodsModule paymentMethodsModuleParam, PoiModule poiModuleParam,
                ServiceAreaModule serviceAreaModuleParam, ProfileModule profileModuleParam,
                ExtraPassengersRepositoryModule extraPassengersRepositoryModuleParam, ProposalModule proposalModuleParam,
                CommonModule commonModuleParam, ConsentManagerModule consentManagerModuleParam,
                SubServiceModule subServiceModuleParam, SuggestedPoisModule suggestedPoisModuleParam,
                TimeslotsModule timeslotsModuleParam, TripDetailsModule tripDetailsModuleParam,
                TutorialModule tutorialModuleParam, VanRouteModule vanRouteModuleParam,
                ViaRiderModule viaRiderModuleParam, NetworkModule networkModuleParam,
                ApplicationModule applicationModuleParam) {
            // The numbers are switching ids and do not follow assignment order. Several entries
            // assign a higher id before a lower one, for example 4 and 5 before 3, and 3 before 2.
            // Keep this order when inserting entries, because a provider may read fields assigned
            // earlier in the batch.
            localRiderConfigurationRepositoryProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 0));
            localFeatureToggleRepositoryProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 1));
            // Ids 4 and 5 come ahead of cityDataCacheProvider (3), which comes ahead of
            // cityManagerProvider (2).
            cacheSharedPreferencesProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 4));
            switchingProvider5 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 5));
            cityDataCacheProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 3));
            cityManagerProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 2));
            credentialsRepositoryProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 6));
            switchingProvider7 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 7));
            switchingProvider8 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 8));
            switchingProvider9 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 9));
            // Id 11 is assigned just before id 10, matching the pattern above.
            clientInfoProviderProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 11));
            switchingProvider10 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 10));
            switchingProvider12 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 12));
            headersInterceptorAnalyticsHandlerProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 13));
            // rideFlowManagerProvider (15) is set before authenticationClientProvider (14). The
            // ride-state chain 18, 17, 20, 21, 22, 23, 19 then ends with
            // currentRideStateManagerProvider (16).
            rideFlowManagerProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 15));
            authenticationClientProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 14));
            rideStateReaderProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 18));
            rideStateStoreProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 17));
            accountManagerProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 20));
            rideStateUpdaterProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 21));
            backgroundManagerProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 22));
            viaLocationProviderProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 23));
            heartBeatPollerProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 19));
            currentRideStateManagerProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 16));
            userInfoRepositoryProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 25));
        }

        static dagger.internal.j getExposedProviderThree(SingletonComponentImpl component) {
            return component.exposedProviderThree;
        }

        static dagger.internal.j getVanRouteRepositoryProvider(SingletonComponentImpl component) {
            return component.vanRouteRepositoryProvider;
        }

        /** Second batch of provider setup. */
        private void initialize2(AccessibilityModule accessibilityModuleParam, AccountModule accountModuleParam,
                ApplicationContextModule applicationContextModuleParam, DrawerModule drawerModuleParam,
                FeedbackModule feedbackModuleParam, ImLateProvidersModule imLateProvidersModuleParam,
                PaymentMethodsModule paymentMethodsModuleParam, PoiModule poiModuleParam,
                ServiceAreaModule serviceAreaModuleParam, ProfileModule profileModuleParam,
                ExtraPassengersRepositoryModule extraPassengersRepositoryModuleParam, ProposalModule proposalModuleParam,
                CommonModule commonModuleParam, ConsentManagerModule consentManagerModuleParam,
                SubServiceModule subServiceModuleParam, SuggestedPoisModule suggestedPoisModuleParam,
                TimeslotsModule timeslotsModuleParam, TripDetailsModule tripDetailsModuleParam,
                TutorialModule tutorialModuleParam, VanRouteModule vanRouteModuleParam,
                ViaRiderModule viaRiderModuleParam, NetworkModule networkModuleParam,
                ApplicationModule applicationModuleParam) {
            // Continues the numbering where initialize stopped. These three batches must run in
            // order: initialize, initialize2, initialize3.
            switchingProvider24 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 24));
            switchingProvider26 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 26));
            // Ids 27 to 33 are wrapped with dagger.internal.m.a, while most other ids here use
            // dagger.internal.d.c. Changing which wrapper an id uses changes how that provider is
            // built, so keep each id on its current one.
            switchingProvider27 = dagger.internal.m.a(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 27));
            switchingProvider28 = dagger.internal.m.a(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 28));
            switchingProvider29 = dagger.internal.m.a(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 29));
            switchingProvider30 = dagger.internal.m.a(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 30));
            switchingProvider31 = dagger.internal.m.a(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 31));
            switchingProvider32 = dagger.internal.m.a(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 32));
            // This block runs 35, then 39, 38, 37, 36 and finally 34. The object mapper and HTTP
            // client come before retrofit, retrofit comes before the reader API, and the reader
            // API comes before the config repository.
            flexityReaderPreferencesProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 35));
            objectMapperProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 39));
            okHttpClientProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 38));
            retrofitProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 37));
            flexityReaderApiProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 36));
            flexityReaderConfigRepositoryProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 34));
            // Id 33 is assigned only after flexityReaderConfigRepositoryProvider (34) is set.
            switchingProvider33 = dagger.internal.m.a(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 33));
            subServiceSelectorRepositoryProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 40));
            riderConfigurationRepositoryProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 41));
            addressHistoryRepositoryProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 42));
            rideRepositoryProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 43));
            switchingProvider44 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 44));
            rideProposalRepositoryProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 45));
            rideInfoRepositoryProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 46));
            switchingProvider47 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 47));
            debugSettingsRepositoryProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 48));
            // sharedPreferencesProvider (52) is set here, ahead of ids 49 to 51 in initialize3.
            sharedPreferencesProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 52));
        }

        static dagger.internal.j getExposedProviderFour(SingletonComponentImpl component) {
            return component.exposedProviderFour;
        }

        static dagger.internal.j getViaLocationProviderProvider(SingletonComponentImpl component) {
            return component.viaLocationProviderProvider;
        }

        /** Third batch of provider setup. */
        private void initialize3(AccessibilityModule accessibilityModuleParam, AccountModule accountModuleParam,
                ApplicationContextModule applicationContextModuleParam, DrawerModule drawerModuleParam,
                FeedbackModule feedbackModuleParam, ImLateProvidersModule imLateProvidersModuleParam,
                PaymentMethodsModule paymentMethodsModuleParam, PoiModule poiModuleParam,
                ServiceAreaModule serviceAreaModuleParam, ProfileModule profileModuleParam,
                ExtraPassengersRepositoryModule extraPassengersRepositoryModuleParam, ProposalModule proposalModuleParam,
                CommonModule commonModuleParam, ConsentManagerModule consentManagerModuleParam,
                SubServiceModule subServiceModuleParam, SuggestedPoisModule suggestedPoisModuleParam,
                TimeslotsModule timeslotsModuleParam, TripDetailsModule tripDetailsModuleParam,
                TutorialModule tutorialModuleParam, VanRouteModule vanRouteModuleParam,
                ViaRiderModule viaRiderModuleParam, NetworkModule networkModuleParam,
                ApplicationModule applicationModuleParam) {
            // Ids 51, 50 and 49 run in descending order and after id 52 from initialize2.
            switchingProvider51 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 51));
            switchingProvider50 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 50));
            switchingProvider49 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 49));
            analyticsTrackerProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 53));
            switchingProvider54 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 54));
            riderAnalyticsProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 55));
            // drawerRouterProvider (57) is set before id 56.
            drawerRouterProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 57));
            switchingProvider56 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 56));
            timeslotsRepositoryProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 58));
            extraPassengersRepositoryProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 59));
            // Id 61 is assigned before id 60.
            switchingProvider61 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 61));
            switchingProvider60 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 60));
            deleteAccountRepositoryProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 62));
            switchingProvider63 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 63));
            // paymentMethodsUseCaseProvider (65) and id 66 are set before
            // confirmPaymentUseCaseProvider (64).
            paymentMethodsUseCaseProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 65));
            switchingProvider66 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 66));
            confirmPaymentUseCaseProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 64));
            switchingProvider67 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 67));
            // Ids 69 before 68, 71 before 70, and 73 before 72 follow the same higher-id-first
            // rule.
            switchingProvider69 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 69));
            switchingProvider68 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 68));
            // activeSubServicesUseCaseProvider is first set here.
            // getActiveSubServicesUseCaseProvider returns null until initialize3 has run.
            activeSubServicesUseCaseProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 71));
            switchingProvider70 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 70));
            userHelpInfoRepositoryProvider = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 73));
            switchingProvider72 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 72));
            switchingProvider74 = dagger.internal.d.c(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 74));
        }

        static dagger.internal.j getActiveSubServicesUseCaseProvider(SingletonComponentImpl component) {
            return component.activeSubServicesUseCaseProvider;
        }

        static dagger.internal.j getExposedProviderTwo(SingletonComponentImpl component) {
            return component.exposedProviderTwo;
        }
    }
}
