package via.rider;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import java.util.Map;
import java.util.Set;
import via.rider.account.AccountModule;
import via.rider.account.data_manager.AccountDataManager;
import via.rider.activities.multileg.MultiLegRepository;
import via.rider.analytics.usecase.AnalyticsTracker;
import via.rider.components.timepicker.ProposalPreschedulingView;
import via.rider.features.analytics.RiderAnalytics;
import via.rider.features.authentication.login.LoginUseCase;
import via.rider.features.city.CityManager;
import via.rider.features.common.accessibility.di.AccessibilityModule;
import via.rider.features.common.di.ListenForInitialMapActivityBrowseEventUseCaseFactory;
import via.rider.features.common.di.ListenUseCaseFactoryModule;
import via.rider.features.common.drawer.DrawerRouter;
import via.rider.features.common.drawer.di.DrawerModule;
import via.rider.features.common.repository.CityRepository;
import via.rider.features.common.repository.OriginDestinationRepository;
import via.rider.features.common.repository.RiderConfigurationRepository;
import via.rider.features.common.use_case.ListenForInitialMapActivityBrowseEventUseCase;
import via.rider.features.common.use_case.ReportMapActivityBrowseEventUseCase;
import via.rider.features.common.use_case.ResetAppStateUseCase;
import via.rider.features.consent_manager.ConsentManagerModule;
import via.rider.features.consent_manager.RegisterConsentStatusUseCaseFactory;
import via.rider.features.consent_manager.RiderConsentStatusRepositoryFactory;
import via.rider.features.consent_manager.usecase.RegisterConsentStatusUseCase;
import via.rider.features.extra_passengers.di.module.ExtraPassengersRepositoryModule;
import via.rider.features.feedback.FeedbackDialogManager;
import via.rider.features.feedback.FeedbackFactory;
import via.rider.features.flexity_reader.usecase.GetGrowthBookFeatureToggleUseCase;
import via.rider.features.home_search_screen.repo.GoogleAddressesRepository;
import via.rider.features.home_search_screen.usecase.data_sources.RideResetFlowDataSource;
import via.rider.features.im_late.di.ImLateProvidersModule;
import via.rider.features.im_late.mapper.ImLateProposalMapper;
import via.rider.features.liveactivity.manager.CurrentRideStateManager;
import via.rider.features.map.di.MapModule;
import via.rider.features.navigation.NavigationModule;
import via.rider.features.navigation_drawer.NavDrawerManager;
import via.rider.features.notifications.NotificationsManager;
import via.rider.features.payment_methods.PaymentMethodsModule;
import via.rider.features.payment_methods.mapper.PaymentMethodMapper;
import via.rider.features.payment_methods.usecase.GetDefaultPaymentMethodIdUseCase;
import via.rider.features.payment_methods.usecase.GetPaymentMethodByIdUseCase;
import via.rider.features.payments.di.PaymentsModule2;
import via.rider.features.payments.repository.PaymentsSecondaryRepository;
import via.rider.features.payments.usecase.ConfirmPaymentUseCase;
import via.rider.features.poi.GetPoiTypesUseCase;
import via.rider.features.poi.di.PoiModule;
import via.rider.features.poi.di.PoiTypesUseCaseFactory;
import via.rider.features.poi.repository.PoiMapperProvider;
import via.rider.features.profile.ProfileModule;
import via.rider.features.proposal.di.ProposalFlowsHandlerFactory;
import via.rider.features.proposal.di.ProposalMapperFactory;
import via.rider.features.proposal.di.ProposalModule;
import via.rider.features.proposal.di.ShouldAcceptProposalTermsUseCaseFactory;
import via.rider.features.proposal.mapper.ProposalMapper;
import via.rider.features.proposal_terms_and_conditions.usecase.ShouldAcceptProposalTermsAndConditionsUseCase;
import via.rider.features.service_area.module.ServiceAreaMapperFactory;
import via.rider.features.service_area.module.ServiceAreaModule;
import via.rider.features.service_area.repo.polygons.PolygonsStateHolder;
import via.rider.features.service_area.repo.polygons.RemotePolygonsRepository;
import via.rider.features.service_area.usecase.IsRoutePermittedUseCase;
import via.rider.features.splash.usecase.LoadLoggedInUserDataUseCase;
import via.rider.features.splash.usecase.LoadSplashUseCase;
import via.rider.features.splash.usecase.SplashUseCaseBundle;
import via.rider.features.splash.usecase.cache.FeatureTogglesCache;
import via.rider.features.splash.usecase.data.FeatureTogglesForSplashUseCase;
import via.rider.features.splash.usecase.data.FlexityReaderConfigLoader;
import via.rider.features.splash.usecase.data.GetAccountForSplashUseCase;
import via.rider.features.splash.usecase.data.GetPoiTypesForSplashUseCase;
import via.rider.features.splash.usecase.data.SplashConfigInitializer;
import via.rider.features.subservices.module.SubServiceModule;
import via.rider.features.subservices.repository.LegacySubServiceMigrator;
import via.rider.features.subservices.repository.LegacySubServiceSelectorRepository;
import via.rider.features.support.di.SupportModule;
import via.rider.features.tenant.TenantRepository;
import via.rider.features.timeslots.di.TimeslotsModule;
import via.rider.features.timeslots.repo.TimeslotMethodsRepository;
import via.rider.features.trip_details.ResetAppStateUseCaseFactory;
import via.rider.features.trip_details.TripDetailsModule;
import via.rider.features.tutorial.di.TutorialModule;
import via.rider.features.tutorial.factory.HomeSearchScreenTutorialModelBuilder;
import via.rider.features.van_route.VanRouteRepository;
import via.rider.features.van_route.di.VanRouteModule;
import via.rider.features.web_verification.repository.WebVerificationRepository;
import via.rider.features.zoom_button.ZoomButtonState;
import via.rider.features.zoom_button.di.ZoomButtonModule;
import via.rider.frontend.network.manager.UserAgentManager;
import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.managers.RideFlowManager;
import via.rider.repository.ABTestingRepository;
import via.rider.repository.AnalyticsRepository;
import via.rider.repository.AuthErrorRepository;
import via.rider.repository.LastFeedbackRepository;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.MainActionsRepository;
import via.rider.repository.NewViaPassRepository;
import via.rider.repository.PredefinedSuggestedPoisRepository;
import via.rider.repository.RideDetailsRepository;
import via.rider.repository.RideFeedbackSQLRepository;
import via.rider.repository.RideProposalRepository;
import via.rider.repository.RideRepository;
import via.rider.repository.ShareConfigurationRepository;
import via.rider.repository.SuggestedPoisModule;
import via.rider.repository.UserPhotoRepository;
import via.rider.statemachine.TripStateMachine;
import via.rider.util.ViaLocationProvider2;
import via.rider.util.leanplum.LeanplumVariablesWorker;
import via.rider.viewmodel.ProposalFlowsHandler;

public final class DaggerViaRiderComponent {

    /**
     * Component for a single View. It keeps the parent singleton, retained and activity components
     * so bindings from every outer scope stay reachable from the view scope.
     */
    private static final class ViewComponentImpl extends ViewComponentBase {
        private final ViewComponentImpl viewComponentImpl = this;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;

        @Override
        public void bindPreschedulingView(ProposalPreschedulingView preschedulingView) {}

        /**
         * The View is required by the builder but is not stored here, so nothing in this component
         * keeps a reference to it.
         */
        private ViewComponentImpl(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent,
                ActivityComponentImpl activityComponent, View view) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }
    }

    /**
     * Builds one ViewComponentImpl per View. The parent components are fixed when the builder is
     * created, and only the View is supplied afterwards.
     */
    private static final class ViewComponentBuilder
            implements via.rider.ViewComponentBuilder {
        private View view;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;

        @Override
        public ViewComponentBase build() {
            // Throws IllegalStateException if view(...) was never called. The null check alone
            // does not cover a builder that skipped the setter.
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewComponentImpl(singletonComponent, activityRetainedComponent, activityComponent, view);
        }

        @Override
        public ViewComponentBuilder view(View view) {
            // A null View fails here with NullPointerException, at the call site, rather than
            // later in build(). That split lets build() assume any non-null value came through
            // this setter.
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        private ViewComponentBuilder(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent,
                ActivityComponentImpl activityComponent) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }
    }

    /**
     * Builds one FragmentComponentImpl per Fragment. It follows the same rules as
     * ViewComponentBuilder: the parents are fixed at construction and the Fragment is mandatory.
     */
    private static final class FragmentComponentBuilder
            implements via.rider.FragmentComponentBuilder {
        private Fragment fragment;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;

        @Override
        public FragmentComponentBase build() {
            // Throws IllegalStateException when fragment(...) was not called before build().
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentComponentImpl(singletonComponent, activityRetainedComponent, activityComponent, fragment);
        }

        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
            // Rejects null immediately with NullPointerException. Calling the setter again
            // replaces the earlier Fragment.
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        private FragmentComponentBuilder(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent,
                ActivityComponentImpl activityComponent) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }
    }

    /**
     * Builds the component for one Activity. The singleton and retained parents are shared, and
     * the Activity is the only per-instance input.
     */
    private static final class ActivityComponentBuilder
            implements via.rider.ActivityComponentBuilder {
        private Activity activity;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
            // A null Activity is rejected here with NullPointerException.
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public ActivityComponentBase build() {
            // Throws IllegalStateException if activity(...) was never called.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            // Every build gets fresh instances of these five modules. Any state held by a module
            // therefore lives only as long as that one activity component.
            return new ActivityComponentImpl(singletonComponent, activityRetainedComponent, new ZoomButtonModule(),
                    new MapModule(), new NavigationModule(), new PaymentsModule2(), new SupportModule(), activity);
        }

        private ActivityComponentBuilder(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }
    }

    /**
     * Application-wide component. Every provider wrapped in DoubleCheck below yields one shared
     * instance for the component's lifetime. Methods that construct objects directly return a new
     * object on every call.
     */
    private static final class SingletonComponentImpl extends SingletonComponentBase {
        private Provider<WebVerificationRepository> webVerificationRepositoryProvider;
        private Provider<ImLateProposalMapper> imLateProposalMapperProvider;
        private Provider<HomeSearchScreenTutorialModelBuilder> homeSearchScreenTutorialModelBuilderProvider;
        /**
         * The Boolean is cached by DoubleCheck on the first get(). Later changes to whatever it is
         * computed from do not reach holders of this provider.
         */
        private Provider<Boolean> booleanFlagProvider;
        private Provider<FeatureTogglesForSplashUseCase> featureTogglesForSplashUseCaseProvider;
        private Provider<FlexityReaderConfigLoader> flexityReaderConfigLoaderProvider;
        private Provider<AnalyticsTracker> analyticsTrackerProvider;
        private Provider<SplashConfigInitializer> splashConfigInitializerProvider;
        private Provider<GetAccountForSplashUseCase> getAccountForSplashUseCaseProvider;
        private Provider<GetPoiTypesForSplashUseCase> getPoiTypesForSplashUseCaseProvider;
        private Provider<RideFlowManager> rideFlowManagerProvider;
        private Provider<LeanplumVariablesWorker> leanplumVariablesWorkerProvider;
        private Provider<LegacySubServiceMigrator> legacySubServiceMigratorProvider;
        private Provider<OriginDestinationRepository> originDestinationRepositoryProvider;
        private Provider<VanRouteRepository> vanRouteRepositoryProvider;
        private Provider<AnalyticsRepository> analyticsRepositoryProvider;
        private Provider<AuthErrorRepository> authErrorRepositoryProvider;
        private Provider<PredefinedSuggestedPoisRepository> predefinedSuggestedPoisRepositoryProvider;
        private Provider<ABTestingRepository> abTestingRepositoryProvider;
        private Provider<LoginEmailRepository> loginEmailRepositoryProvider;
        private Provider<NewViaPassRepository> newViaPassRepositoryProvider;
        private Provider<RideDetailsRepository> rideDetailsRepositoryProvider;
        private Provider<MainActionsRepository> mainActionsRepositoryProvider;
        private Provider<UserPhotoRepository> userPhotoRepositoryProvider;
        private Provider<ShareConfigurationRepository> shareConfigurationRepositoryProvider;
        private Provider<PaymentsSecondaryRepository> paymentsSecondaryRepositoryProvider;
        private Provider<ZoomButtonState> zoomButtonStateProvider;
        private Provider<MultiLegRepository> multiLegRepositoryProvider;
        private Provider<RideResetFlowDataSource> rideResetFlowDataSourceProvider;
        private Provider<NavDrawerManager> navDrawerManagerProvider;
        private Provider<TripStateMachine> tripStateMachineProvider;
        private Provider<LastFeedbackRepository> lastFeedbackRepositoryProvider;
        private Provider<RideFeedbackSQLRepository> rideFeedbackSQLRepositoryProvider;
        private Provider<FeedbackDialogManager> feedbackDialogManagerProvider;
        private Provider<ExceptionHandlerWrapper> exceptionHandlerWrapperProvider;
        private Provider<LocalFeatureToggleRepository> localFeatureToggleRepositoryProvider;
        private Provider<PaymentMethodMapper> paymentMethodMapperProvider;
        private Provider<GetDefaultPaymentMethodIdUseCase> getDefaultPaymentMethodIdUseCaseProvider;
        private Provider<GetPaymentMethodByIdUseCase> getPaymentMethodByIdUseCaseProvider;
        private Provider<GoogleAddressesRepository> googleAddressesRepositoryProvider;
        /**
         * Self-reference handed to each SwitchingProvider so it can resolve its binding against
         * this component's fields.
         */
        private final SingletonComponentImpl singletonComponentImpl = this;
        private final ApplicationModule applicationModule;
        private final SuggestedPoisModule suggestedPoisModule;

        // Registers scoped providers; the number picks the binding inside SwitchingProvider.
        private void initialize4(AccessibilityModule accessibilityModuleParam, AccountModule accountModuleParam,
                ApplicationContextModule applicationContextModuleParam, DrawerModule drawerModuleParam,
                FeedbackFactory feedbackFactoryParam, ImLateProvidersModule imLateProvidersModuleParam,
                PaymentMethodsModule paymentMethodsModuleParam, PoiModule poiModuleParam,
                ServiceAreaModule serviceAreaModuleParam, ProfileModule profileModuleParam,
                ExtraPassengersRepositoryModule extraPassengersRepositoryModuleParam, ProposalModule proposalModuleParam,
                ListenUseCaseFactoryModule listenUseCaseFactoryModuleParam, ConsentManagerModule consentManagerModuleParam,
                SubServiceModule subServiceModuleParam, SuggestedPoisModule suggestedPoisModuleParam,
                TimeslotsModule timeslotsModuleParam, TripDetailsModule tripDetailsModuleParam,
                TutorialModule tutorialModuleParam, VanRouteModule vanRouteModuleParam,
                ApplicationModule applicationModuleParam, RiderModule riderModuleParam, TenantModule tenantModuleParam) {
            // DoubleCheck.provider memoizes the first get() with double-checked locking.
            // Concurrent first calls from several threads still produce a single instance, and the
            // binding is not created until something asks for it.
            featureTogglesForSplashUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 75));
            flexityReaderConfigLoaderProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 76));
            splashConfigInitializerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 77));
            getAccountForSplashUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 78));
            getPoiTypesForSplashUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 79));
            // rideFlowManagerProvider is a singleton. Any ride-flow state it holds survives across
            // activities until the process dies.
            rideFlowManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 80));
            leanplumVariablesWorkerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 81));
            legacySubServiceMigratorProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 82));
            originDestinationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 83));
            vanRouteRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 84));
            analyticsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 85));
            authErrorRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 86));
            predefinedSuggestedPoisRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 87));
            abTestingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 88));
            loginEmailRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 89));
            newViaPassRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 90));
            rideDetailsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 91));
            mainActionsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 92));
            userPhotoRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 93));
            shareConfigurationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 94));
            paymentsSecondaryRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 95));
            zoomButtonStateProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 96));
            multiLegRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 97));
            rideResetFlowDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 98));
            // Ids 75 through 99 run in sequence here. initialize5 continues from 100, so a new
            // binding needs an id not used in either method.
            navDrawerManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 99));
        }

        /**
         * Continues the provider registration from initialize4. Every field assigned here must be
         * set before the first get() of any provider whose binding reads it. Otherwise that get()
         * sees a null field and throws NullPointerException.
         */
        private void initialize5(AccessibilityModule accessibilityModuleParam, AccountModule accountModuleParam,
                ApplicationContextModule applicationContextModuleParam, DrawerModule drawerModuleParam,
                FeedbackFactory feedbackFactoryParam, ImLateProvidersModule imLateProvidersModuleParam,
                PaymentMethodsModule paymentMethodsModuleParam, PoiModule poiModuleParam,
                ServiceAreaModule serviceAreaModuleParam, ProfileModule profileModuleParam,
                ExtraPassengersRepositoryModule extraPassengersRepositoryModuleParam, ProposalModule proposalModuleParam,
                ListenUseCaseFactoryModule listenUseCaseFactoryModuleParam, ConsentManagerModule consentManagerModuleParam,
                SubServiceModule subServiceModuleParam, SuggestedPoisModule suggestedPoisModuleParam,
                TimeslotsModule timeslotsModuleParam, TripDetailsModule tripDetailsModuleParam,
                TutorialModule tutorialModuleParam, VanRouteModule vanRouteModuleParam,
                ApplicationModule applicationModuleParam, RiderModule riderModuleParam, TenantModule tenantModuleParam) {
            tripStateMachineProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 100));
            // The ids here are not assigned in numeric order: 102 and 103 are registered before
            // 101. Only the id-to-binding mapping matters, so reordering these lines is harmless
            // as long as every field is assigned before its first use.
            lastFeedbackRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 102));
            rideFeedbackSQLRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 103));
            // The id 101 has to stay paired with FeedbackDialogManager even though it sits after
            // 102 and 103.
            feedbackDialogManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 101));
            exceptionHandlerWrapperProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 104));
            paymentMethodMapperProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 105));
            getDefaultPaymentMethodIdUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 106));
            getPaymentMethodByIdUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 107));
            paymentMethodsCacheProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 108));
            googleAddressesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 109));
            homeSearchStateProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 110));
            favoritesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 111));
            recentLocationsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 112));
            searchResultsMapperProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 113));
            tutorialStateRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 114));
            extraPassengersRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 115));
            timeslotsMapperProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 116));
            webVerificationApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 117));
            webVerificationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 118));
            imLateProposalMapperProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 119));
            homeSearchScreenTutorialModelBuilderProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 120));
            // Id 121 is the highest in this range. The next new binding should take an unused
            // number above it.
            booleanFlagProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, 121));
        }

        /**
         * Field-injects the Application. Each get() below forces creation of that singleton, so
         * this method is where those objects first come into existence.
         */
        @CanIgnoreReturnValue
        private ViaRiderApplication injectViaRiderApplication2(ViaRiderApplication application) {
            // The scoped providers give the Application the same instances that later get() calls
            // return anywhere else in this component.
            ViaRiderApplication_MembersInjector.injectUserSession(application, userSessionProvider.get());
            ViaRiderApplication_MembersInjector.injectLocalFeatureToggleRepository(application,
                    localFeatureToggleRepositoryProvider.get());
            // The consent repository comes from a direct factory call rather than a DoubleCheck
            // provider. registerConsentStatusUseCase() calls the same factory again. Whether both
            // end up with one repository depends only on what provideRiderConsentStatusRepository
            // returns.
            ViaRiderApplication_MembersInjector.injectRiderConsentStatusRepository(application,
                    RiderConsentStatusRepositoryFactory.provideRiderConsentStatusRepository(consentManagerModule));
            // appLifecycleCallbacks(), crashReporter() and pushNotificationsInitializer() are
            // plain method calls. Each injection builds its own object rather than reusing a
            // cached one.
            ViaRiderApplication_MembersInjector.injectAppLifecycleCallbacks(application, appLifecycleCallbacks());
            ViaRiderApplication_MembersInjector.injectRegisterConsentStatusUseCase(application,
                    registerConsentStatusUseCase());
            ViaRiderApplication_MembersInjector.injectCurrentRideStateManager(application,
                    currentRideStateManagerProvider.get());
            ViaRiderApplication_MembersInjector.injectAnalyticsTracker(application, analyticsTrackerProvider.get());
            ViaRiderApplication_MembersInjector.injectRemoteConfig(application, remoteConfigProvider.get());
            ViaRiderApplication_MembersInjector.injectDeepLinkHandler(application, deepLinkHandlerProvider.get());
            ViaRiderApplication_MembersInjector.injectCrashReporter(application, crashReporter());
            ViaRiderApplication_MembersInjector.injectPushNotificationsInitializer(application,
                    pushNotificationsInitializer());
            ViaRiderApplication_MembersInjector.injectPreferencesRepository(application,
                    preferencesRepositoryProvider.get());
            ViaRiderApplication_MembersInjector.injectAccountDataManager(application, accountDataManagerProvider.get());
            // Returns the same Application that was passed in. Callers may ignore the result, as
            // the annotation allows.
            return application;
        }

        /**
         * Unscoped: each call builds a new selector repository around the shared migrator and
         * preferences singletons.
         */
        private LegacySubServiceSelectorRepository legacySubServiceSelectorRepository() {
            return new LegacySubServiceSelectorRepository(legacySubServiceMigratorProvider.get(),
                    preferencesRepositoryProvider.get());
        }

        /**
         * Unscoped bundle. Each call builds a new SplashUseCaseBundle, but its scoped members are
         * the shared singletons. getPolygonsUseCase() is the one argument rebuilt on every call.
         */
        private SplashUseCaseBundle splashUseCaseBundle() {
            return new SplashUseCaseBundle(viaLocationProvider2Provider.get(), splashWorkSchedulerProvider.get(),
                    splashStateRepositoryProvider.get(), featureTogglesForSplashUseCaseProvider.get(),
                    flexityReaderConfigLoaderProvider.get(), splashConfigInitializerProvider.get(),
                    getAccountForSplashUseCaseProvider.get(), getPoiTypesForSplashUseCaseProvider.get(),
                    getPolygonsUseCase());
        }

        /**
         * Builds its own SplashUseCaseBundle through splashUseCaseBundle(). When
         * loadSplashUseCase() calls this, it ends up with two separate bundles that share the same
         * scoped contents.
         */
        private LoadLoggedInUserDataUseCase loadLoggedInUserDataUseCase() {
            return new LoadLoggedInUserDataUseCase(
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule),
                    splashUseCaseBundle(), loadRiderProfileUseCase(), loadActiveRideUseCase(),
                    accountDataManagerProvider.get(), loadServiceAreaUseCase(), polygonsStateHolderProvider.get(),
                    ServiceAreaMapperFactory.provideServiceAreaMapper(serviceAreaModule));
        }

        /**
         * Unscoped: each call asks ApplicationModule for a new LoginUseCase built over the shared
         * API client, city, token, session and login-state singletons.
         */
        private LoginUseCase loginUseCase() {
            return ApplicationModule_ProvideLoginUseCaseFactory.provideLoginUseCase(applicationModule,
                    apiClientProvider.get(), cityManagerProvider.get(), authTokenRepositoryProvider.get(),
                    userSessionProvider.get(), loginStateRepositoryProvider.get());
        }

        // Worker factories keyed by the worker's class name, as HiltWorkerFactory looks them up.
        private Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mapOfStringAndProviderOfWorkerAssistedFactoryOf() {
            // The expected size of 7 matches the seven entries below. ImmutableMap.Builder.build()
            // throws IllegalArgumentException if a key is added twice.
            return ImmutableMap.<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>>builderWithExpectedSize(7)
                    .put("via.rider.features.splash.usecase.workers.GetAccountWorker",
                            (Provider) getAccountWorkerAssistedFactoryProvider)
                    .put("via.rider.features.splash.usecase.workers.GetCityWorker",
                            (Provider) getCityWorkerAssistedFactoryProvider)
                    .put("via.rider.features.splash.usecase.workers.GetFeatureTogglesWorker",
                            (Provider) getFeatureTogglesWorkerAssistedFactoryProvider)
                    .put("via.rider.features.splash.usecase.workers.GetPoiTypesWorker",
                            (Provider) getPoiTypesWorkerAssistedFactoryProvider)
                    .put("via.rider.features.splash.usecase.workers.GetPolygonsWorker",
                            (Provider) getPolygonsWorkerAssistedFactoryProvider)
                    .put("via.rider.features.splash.usecase.workers.GetRiderConfigurationWorker",
                            (Provider) getRiderConfigurationWorkerAssistedFactoryProvider)
                    .put("via.rider.features.flexity_reader.RefreshFlexityReaderConfigWorker",
                            (Provider) refreshFlexityReaderConfigWorkerAssistedFactoryProvider).build();
        }

        /**
         * Builds the use case with the consent repository from a separate factory call. Sharing
         * with the Application's injected repository depends only on that factory.
         */
        private RegisterConsentStatusUseCase registerConsentStatusUseCase() {
            // The local copy lets the same module instance be passed both to the use case factory
            // and to the repository factory.
            ConsentManagerModule consentModule = consentManagerModule;
            return RegisterConsentStatusUseCaseFactory.provideRegisterConsentStatusUseCase(consentModule,
                    RiderConsentStatusRepositoryFactory.provideRiderConsentStatusRepository(consentModule));
        }

        /**
         * Unscoped: each call builds a new reporter over the shared singletons. The consent
         * repository is fetched through its factory again.
         */
        private ReportMapActivityBrowseEventUseCase reportMapActivityBrowseEventUseCase() {
            return new ReportMapActivityBrowseEventUseCase(accountDataManagerProvider.get(),
                    preferencesRepositoryProvider.get(), localFeatureToggleRepositoryProvider.get(),
                    mapBrowseEventsRepositoryProvider.get(),
                    RiderConsentStatusRepositoryFactory.provideRiderConsentStatusRepository(consentManagerModule),
                    notificationsManagerProvider.get(), growthBookRepositoryProvider.get());
        }

        /**
         * Unscoped: each call asks TenantModule for a repository built from the application
         * Context.
         */
        private TenantRepository tenantRepository() {
            return TenantModule_ProvideTenantRepositoryFactory.provideTenantRepository(tenantModule,
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        /**
         * Unscoped: each call builds a new UserAgentManager from the current singleton version,
         * device, OS, locale and network providers.
         */
        private UserAgentManager userAgentManager() {
            return new UserAgentManager(appVersionInfoProvider.get(), deviceInfoProvider.get(), osInfoProvider.get(),
                    localeProvider.get(), networkInfoProvider.get());
        }

        /**
         * Returns the singleton. getRiderConfigurationRepository() returns the same instance.
         */
        @Override
        public RiderConfigurationRepository riderConfigurationRepository() {
            return riderConfigurationRepositoryProvider.get();
        }

        @Override
        public ProposalFlowsHandler proposalFlowsHandler() {
            return ProposalFlowsHandlerFactory.provideProposalFlowsHandler(proposalModule);
        }

        /**
         * The module factory is called on every request. Whether the same WorkManager comes back
         * each time depends on provideWorkManager.
         */
        @Override
        public WorkManager workManager() {
            return ApplicationModule_ProvideWorkManagerFactory.provideWorkManager(applicationModule,
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        @Override
        public PolygonsStateHolder polygonsStateHolder() {
            return polygonsStateHolderProvider.get();
        }

        @Override
        public VanRouteRepository vanRouteRepository() {
            return vanRouteRepositoryProvider.get();
        }

        @Override
        public RideRepository rideRepository() {
            return rideRepositoryProvider.get();
        }

        @Override
        public GetGrowthBookFeatureToggleUseCase getGrowthBookFeatureToggleUseCase() {
            return ApplicationModule_ProvideGetGrowthBookFeatureToggleUseCaseFactory
                    .provideGetGrowthBookFeatureToggleUseCase(applicationModule, growthBookRepositoryProvider.get());
        }

        /**
         * Returns the same singleton as getLocalFeatureToggleRepository().
         */
        @Override
        public LocalFeatureToggleRepository localFeatureToggleRepository() {
            return localFeatureToggleRepositoryProvider.get();
        }

        /**
         * Unscoped: each call returns a new RemotePolygonsRepository. Only its three dependencies
         * are shared.
         */
        @Override
        public RemotePolygonsRepository remotePolygonsRepository() {
            return new RemotePolygonsRepository(apiClientProvider.get(), cityManagerProvider.get(),
                    authTokenRepositoryProvider.get());
        }

        /**
         * Builds a new listener on every call, including a new reporter and a coroutine scope
         * taken from ApplicationModule at call time.
         */
        @Override
        public ListenForInitialMapActivityBrowseEventUseCase listenForInitialMapActivityBrowseEventUseCase() {
            return ListenForInitialMapActivityBrowseEventUseCaseFactory
                    .provideListenForInitialMapActivityBrowseEventUseCase(listenUseCaseFactoryModule,
                            timeslotMethodsRepositoryProvider.get(),
                            ApplicationModule_ProvideCoroutineScopeFactory.provideCoroutineScope(applicationModule),
                            polygonsStateHolderProvider.get(), reportMapActivityBrowseEventUseCase());
        }

        @Override
        public CurrentRideStateManager currentRideStateManager() {
            return currentRideStateManagerProvider.get();
        }

        /**
         * Returns the same singleton as getAccountDataManager().
         */
        @Override
        public AccountDataManager accountDataManager() {
            return accountDataManagerProvider.get();
        }

        @Override
        public PoiMapperProvider poiMapperProvider() {
            return poiMapperProviderProvider.get();
        }

        @Override
        public ShouldAcceptProposalTermsAndConditionsUseCase shouldAcceptProposalTermsAndConditionsUseCase() {
            return ShouldAcceptProposalTermsUseCaseFactory.provideShouldAcceptProposalTermsAndConditionsUseCase(
                    proposalModule, growthBookRepositoryProvider.get(), accountDataManagerProvider.get());
        }

        /**
         * An empty set means no override is contributed for this Hilt flag, so the default
         * behaviour applies.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return ImmutableSet.of();
        }

        /**
         * Unscoped: each call returns the repository made by provideCityRepository over shared
         * dependencies.
         */
        @Override
        public CityRepository cityRepository() {
            return ApplicationModule_ProvideCityRepositoryFactory.provideCityRepository(applicationModule,
                    apiClientProvider.get(), cityManagerProvider.get(), authTokenRepositoryProvider.get());
        }

        @Override
        public ViaLocationProvider2 viaLocationProvider2() {
            return viaLocationProvider2Provider.get();
        }

        /**
         * Returns the same singleton as getCityManager().
         */
        @Override
        public CityManager cityManager() {
            return cityManagerProvider.get();
        }

        /**
         * Not an override, but still reachable from anywhere in this file. Each call asks the
         * module for a cache built over the shared storage and serializer.
         */
        public FeatureTogglesCache featureTogglesCache() {
            return ApplicationModule_ProvideFeatureTogglesCacheFactory.provideFeatureTogglesCache(applicationModule,
                    featureTogglesStorageProvider.get(), jsonSerializerProvider.get());
        }

        @Override
        public TimeslotMethodsRepository timeslotMethodsRepository() {
            return timeslotMethodsRepositoryProvider.get();
        }

        @Override
        public LocalFeatureToggleRepository getLocalFeatureToggleRepository() {
            return localFeatureToggleRepositoryProvider.get();
        }

        @Override
        public ConfirmPaymentUseCase confirmPaymentUseCase() {
            return confirmPaymentUseCaseProvider.get();
        }

        @Override
        public CityManager getCityManager() {
            return cityManagerProvider.get();
        }

        @Override
        public RiderConfigurationRepository getRiderConfigurationRepository() {
            return riderConfigurationRepositoryProvider.get();
        }

        @Override
        public ABTestingRepository abTestingRepository() {
            return abTestingRepositoryProvider.get();
        }

        @Override
        public AnalyticsRepository analyticsRepository() {
            return analyticsRepositoryProvider.get();
        }

        @Override
        public AuthErrorRepository authErrorRepository() {
            return authErrorRepositoryProvider.get();
        }

        /**
         * Unscoped: each call builds a new GetPoiTypesUseCase from shared repositories and
         * mappers.
         */
        @Override
        public GetPoiTypesUseCase getPoiTypesUseCase() {
            return PoiTypesUseCaseFactory.provideGetPoiTypesUseCase(poiModule, localFeatureToggleRepositoryProvider.get(),
                    poiTypesRepositoryProvider.get(), poiMapperProviderProvider.get());
        }

        @Override
        public AccountDataManager getAccountDataManager() {
            return accountDataManagerProvider.get();
        }

        /**
         * Delegates to isRoutePermittedUseCase(). Whether that returns a shared or a new instance
         * is decided there.
         */
        @Override
        public IsRoutePermittedUseCase getIsRoutePermittedUseCase() {
            return isRoutePermittedUseCase();
        }

        @Override
        public RideProposalRepository rideProposalRepository() {
            return rideProposalRepositoryProvider.get();
        }

        /**
         * Builds a new mapper on every call, with a new price formatter from
         * proposalPriceFormatter().
         */
        @Override
        public ProposalMapper proposalMapper() {
            return ProposalMapperFactory.provideProposalMapper(proposalModule, proposalPriceFormatter());
        }

        @Override
        public RiderAnalytics riderAnalytics() {
            return riderAnalyticsProvider.get();
        }

        /**
         * Builds a new use case on every call. Its drawer router and van route repository are the
         * shared singletons, so resetting through it affects the app-wide instances.
         */
        @Override
        public ResetAppStateUseCase resetAppStateUseCase() {
            return ResetAppStateUseCaseFactory.provideResetAppStateUseCase(tripDetailsModule, clearRideDataUseCase(),
                    drawerRouterProvider.get(), vanRouteRepositoryProvider.get());
        }

        /**
         * Creates two separate SplashUseCaseBundle objects, one passed directly and one inside
         * LoadLoggedInUserDataUseCase. Both hold the same scoped members.
         */
        @Override
        public LoadSplashUseCase loadSplashUseCase() {
            return new LoadSplashUseCase(apiClientProvider.get(), splashUseCaseBundle(), loadLoggedInUserDataUseCase(),
                    loginStateRepositoryProvider.get(), userSessionProvider.get());
        }

        @Override
        public NotificationsManager notificationsManager() {
            return notificationsManagerProvider.get();
        }

        @Override
        public DrawerRouter drawerRouter() {
            return drawerRouterProvider.get();
        }
    }
}
