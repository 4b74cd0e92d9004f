package via.rider;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;

import androidx.fragment.app.Fragment;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import via.rider.account.AccountModule;
import via.rider.account.data_manager.AccountDataManager;
import via.rider.account.use_case.LogOutUseCase;
import via.rider.activities.multileg.MultiLegRepository;
import via.rider.activities.searchingfordriver.usecase.SearchingForDriverUseCase;
import via.rider.analytics.AnalyticsLogger;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.usecase.ReportAnalyticsUseCase;
import via.rider.background.manager.BackgroundManager;
import via.rider.components.timepicker.ProposalPreschedulingView;
import via.rider.features.analytics.AnalyticsEventsManager;
import via.rider.features.authentication.AuthenticationManager;
import via.rider.features.cancellation.use_case.CancelRideUseCase;
import via.rider.features.city.CityRepository;
import via.rider.features.common.accessibility.AccessibilityVisibilityHelper;
import via.rider.features.common.accessibility.di.AccessibilityModule;
import via.rider.features.common.di.ListenUseCaseFactoryModule;
import via.rider.features.common.drawer.DrawerRouter;
import via.rider.features.common.drawer.di.DrawerModule;
import via.rider.features.common.repository.OriginDestinationRepository;
import via.rider.features.common.repository.SharedStateRepository;
import via.rider.features.common.use_case.IsTalkBackEnabledUseCase;
import via.rider.features.consent_manager.ConsentManagerModule;
import via.rider.features.debug.settings.repository.DebugSettingsRepository;
import via.rider.features.delete_account.repository.DeleteAccountRepository;
import via.rider.features.extra_passengers.di.module.ExtraPassengersRepositoryModule;
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository;
import via.rider.features.feedback.FeedbackDialogManager;
import via.rider.features.feedback.FeedbackFactory;
import via.rider.features.feedback.FeedbackRepository;
import via.rider.features.flexity_reader.FlexityReaderConfigRepository;
import via.rider.features.flexity_reader.networking.FlexityReaderApi;
import via.rider.features.home_search_screen.repo.HomeSearchRepository;
import via.rider.features.home_search_screen.usecase.data_sources.HomeSearchFavoritesDataSource;
import via.rider.features.home_search_screen.usecase.data_sources.HomeSearchRecentDataSource;
import via.rider.features.home_search_screen.usecase.data_sources.HomeSearchSuggestionsDataSource;
import via.rider.features.im_late.di.ImLateProvidersModule;
import via.rider.features.im_late.mapper.ImLateMapper;
import via.rider.features.im_late.repo.ImLateRepository;
import via.rider.features.liveactivity.manager.CurrentRideStateManager;
import via.rider.features.liveactivity.manager.LiveActivityManager;
import via.rider.features.liveactivity.manager.LiveActivityNotifier;
import via.rider.features.liveactivity.manager.LiveActivityUpdater;
import via.rider.features.map.di.MapModule;
import via.rider.features.navigation.NavigationModule;
import via.rider.features.navigation_drawer.NavDrawerManager;
import via.rider.features.notifications.NotificationsRepository;
import via.rider.features.payment_methods.PaymentMethodsModule;
import via.rider.features.payment_methods.mapper.PaymentMethodMapper;
import via.rider.features.payment_methods.usecase.GetPaymentMethodsUseCase;
import via.rider.features.payment_methods.usecase.SelectPaymentMethodUseCase;
import via.rider.features.payment_methods.viewmodel.CurrentPaymentMethodViewModel;
import via.rider.features.payments.PaymentsManager;
import via.rider.features.payments.di.PaymentsModule2;
import via.rider.features.payments.repository.PaymentsConfigRepository;
import via.rider.features.payments.repository.PaymentsRepository;
import via.rider.features.payments.usecase.ConfirmPaymentUseCase;
import via.rider.features.payments.usecase.CreatePaymentUseCase;
import via.rider.features.poi.di.PoiModule;
import via.rider.features.poi.repository.PoiCacheRepository;
import via.rider.features.poi.repository.PoiRepository;
import via.rider.features.poi.repository.PoiSearchRepository;
import via.rider.features.poi.repository.PoiTypesRepository;
import via.rider.features.profile.ProfileModule;
import via.rider.features.proposal.di.ProposalModule;
import via.rider.features.service_area.module.ServiceAreaModule;
import via.rider.features.service_area.repo.polygons.ServiceAreaPolygonsCache;
import via.rider.features.service_area.repo.polygons.ServiceAreaPolygonsRepository;
import via.rider.features.splash.usecase.SplashWorkUseCase;
import via.rider.features.splash.usecase.cache.SplashCache;
import via.rider.features.splash.usecase.data.GetAccountForSplashUseCase;
import via.rider.features.splash.usecase.data.GetCityForSplashUseCase;
import via.rider.features.splash.usecase.data.GetHeartBeatForSplashUseCase;
import via.rider.features.splash.usecase.data.GetPoiTypesForSplashUseCase;
import via.rider.features.splash.usecase.data.SplashConfigDataSource;
import via.rider.features.splash.usecase.data.SplashDataSource;
import via.rider.features.splash.usecase.data.SplashUserDataSource;
import via.rider.features.subservices.module.SubServiceModule;
import via.rider.features.subservices.repository.SubServicesCacheRepository;
import via.rider.features.subservices.repository.SubServicesRepository;
import via.rider.features.subservices.usecase.GetSubServicesUseCase;
import via.rider.features.support.di.SupportModule;
import via.rider.features.timeslots.di.TimeslotsModule;
import via.rider.features.timeslots.repo.TimeslotsCache;
import via.rider.features.timeslots.repo.TimeslotsRepository;
import via.rider.features.trip_details.TripDetailsModule;
import via.rider.features.trip_details.mapper.TripDetailsMapper;
import via.rider.features.tutorial.di.TutorialModule;
import via.rider.features.tutorial.factory.TutorialFactory;
import via.rider.features.van_route.VanRouteRepository;
import via.rider.features.van_route.di.VanRouteModule;
import via.rider.features.web_verification.repository.WebVerificationRepository;
import via.rider.features.zoom_button.ZoomButtonManager;
import via.rider.features.zoom_button.di.ZoomButtonModule;
import via.rider.frontend.interceptors.HeadersInterceptorAnalyticsHandler;
import via.rider.frontend.interceptors.WhoAmIPostInterceptor;
import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.managers.HeartBeatPoller;
import via.rider.managers.RideUpdatesManager;
import via.rider.managers.RiderSessionManager;
import via.rider.repository.ABTestingRepository;
import via.rider.repository.AddressHistoryRepository;
import via.rider.repository.AnalyticsRepository;
import via.rider.repository.AuthErrorRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LastFeedbackRepository;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.repository.LocalRiderConfigurationRepository;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.MainActionsRepository;
import via.rider.repository.NewViaPassRepository;
import via.rider.repository.PlusOneTypeRepository;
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
import via.rider.repository.UserInfoRepository;
import via.rider.repository.UserPhotoRepository;
import via.rider.statemachine.TripStateMachine;
import via.rider.util.AppInfoProvider;
import via.rider.util.ClientInfoProvider;
import via.rider.util.ViaLocationProvider2;
import via.rider.util.leanplum.LeanplumVariablesWorker;

// Dependency-injection component of the application and its nested component builders.
public final class DaggerViaRiderComponent {

  /**
   * Entry point for creating the application-wide component; each call returns an independent
   * builder.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the modules for the singleton component; every field starts null and is filled in by
   * build when left unset.
   */
  public static final class Builder {
    private ViaRiderModule viaAppDependencyHolder;

    private ApplicationContextModule hiltAndroidModule;

    private ListenUseCaseFactoryModule commonModule;

    private NetworkModule2 networkModule2;

    private FeatureModule dispatcherHolder;

    private AccessibilityModule accessibilityModule;

    private AccountModule accountComponent;

    private DrawerModule drawerModule;

    private FeedbackFactory feedbackModule;

    private ImLateProvidersModule imLateProvidersModule;

    private PaymentMethodsModule paymentMethodsModule;

    private PoiModule poiModule;

    private ServiceAreaModule serviceAreaModuleInstance;

    private ProfileModule profileModule;

    private ExtraPassengersRepositoryModule extraPassengersRepositoryModule;

    private ProposalModule proposalModuleInstance;

    private SubServiceModule subServiceModuleInstance;

    private SuggestedPoisModule suggestedPoisModuleInstance;

    private TutorialModule tutorialModuleInstance;

    private VanRouteModule vanRouteModuleInstance;

    private TimeslotsModule timeslotsModuleInstance;

    private TripDetailsModule tripDetailsModuleInstance;

    private ConsentManagerModule consentManagerModule;

    /**
     * Private so that builders are obtained only through builder().
     */
    private Builder() {
    }

    /**
     * Supplies the application-context module, which must be set before build; a null argument is
     * rejected at once.
     */
    public Builder hiltModule(ApplicationContextModule hiltAndroidModule) {
      this.hiltAndroidModule = Preconditions.b(hiltAndroidModule);
      return this;
    }

    /**
     * Builds the singleton component; every module left unset gets a fresh default instance,
     * except the application-context module, which has no default.
     */
    public SingletonComponentBase build() {
      // Each null check below keeps a module passed in by a caller and creates a new one only when
      // none was given; build can therefore be called with only hiltModule set.
      if (accessibilityModule == null) {
        this.accessibilityModule = new AccessibilityModule();
      }
      if (accountComponent == null) {
        this.accountComponent = new AccountModule();
      }
      // Fails here if hiltModule was never called, because the application-context module is the
      // one builder input that cannot be created with a no-argument constructor.
      Preconditions.checkBuilderRequirement(hiltAndroidModule, ApplicationContextModule.class);
      if (drawerModule == null) {
        this.drawerModule = new DrawerModule();
      }
      if (feedbackModule == null) {
        this.feedbackModule = new FeedbackFactory();
      }
      if (imLateProvidersModule == null) {
        this.imLateProvidersModule = new ImLateProvidersModule();
      }
      if (paymentMethodsModule == null) {
        this.paymentMethodsModule = new PaymentMethodsModule();
      }
      if (poiModule == null) {
        this.poiModule = new PoiModule();
      }
      if (serviceAreaModuleInstance == null) {
        this.serviceAreaModuleInstance = new ServiceAreaModule();
      }
      if (profileModule == null) {
        this.profileModule = new ProfileModule();
      }
      if (extraPassengersRepositoryModule == null) {
        this.extraPassengersRepositoryModule = new ExtraPassengersRepositoryModule();
      }
      if (proposalModuleInstance == null) {
        this.proposalModuleInstance = new ProposalModule();
      }
      if (commonModule == null) {
        this.commonModule = new ListenUseCaseFactoryModule();
      }
      if (consentManagerModule == null) {
        this.consentManagerModule = new ConsentManagerModule();
      }
      if (subServiceModuleInstance == null) {
        this.subServiceModuleInstance = new SubServiceModule();
      }
      if (suggestedPoisModuleInstance == null) {
        this.suggestedPoisModuleInstance = new SuggestedPoisModule();
      }
      if (timeslotsModuleInstance == null) {
        this.timeslotsModuleInstance = new TimeslotsModule();
      }
      if (tripDetailsModuleInstance == null) {
        this.tripDetailsModuleInstance = new TripDetailsModule();
      }
      if (tutorialModuleInstance == null) {
        this.tutorialModuleInstance = new TutorialModule();
      }
      if (vanRouteModuleInstance == null) {
        this.vanRouteModuleInstance = new VanRouteModule();
      }
      if (viaAppDependencyHolder == null) {
        this.viaAppDependencyHolder = new ViaRiderModule();
      }
      if (networkModule2 == null) {
        this.networkModule2 = new NetworkModule2();
      }
      if (dispatcherHolder == null) {
        this.dispatcherHolder = new FeatureModule();
      }
      // The argument order must match the SingletonComponentImpl constructor exactly, since
      // several parameters share no type that would catch a swap at compile time.
      return new SingletonComponentImpl(accessibilityModule, accountComponent, hiltAndroidModule, drawerModule, feedbackModule, imLateProvidersModule, paymentMethodsModule, poiModule, serviceAreaModuleInstance, profileModule, extraPassengersRepositoryModule, proposalModuleInstance, commonModule, consentManagerModule, subServiceModuleInstance, suggestedPoisModuleInstance, timeslotsModuleInstance, tripDetailsModuleInstance, tutorialModuleInstance, vanRouteModuleInstance, viaAppDependencyHolder, networkModule2, dispatcherHolder);
    }
  }

  /**
   * Builds a view-scoped component that shares the singleton, retained and activity components it
   * was created from.
   */
  private static final class ViewComponentBuilder implements dagger.hilt.android.internal.builders.d {
    private final SingletonComponentImpl singletonComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    private final ActivityComponentImpl activityComponent;

    private View view;

    private ViewComponentBuilder(SingletonComponentImpl singletonComponent,
        ActivityRetainedComponentImpl activityRetainedComponent,
        ActivityComponentImpl activityComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
      this.activityComponent = activityComponent;
    }

    @Override
    public ViewComponentBuilder a(View view) {
      // Rejects a null view here so the failure points at the caller rather than at build.
      this.view = Preconditions.b(view);
      return this;
    }

    @Override
    public ViewComponentBase build() {
      // Fails if no view was supplied before build.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewComponentImpl(singletonComponent, activityRetainedComponent, activityComponent, view);
    }
  }

  /**
   * View-scoped component; it holds its parent components so that view bindings can reach their
   * singletons.
   */
  private static final class ViewComponentImpl extends ViewComponentBase {
    private final SingletonComponentImpl singletonComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    private final ActivityComponentImpl activityComponent;

    private final ViewComponentImpl viewComponentImpl = this;

    /**
     * The view is required by the builder but not kept as a field.
     */
    private ViewComponentImpl(SingletonComponentImpl singletonComponent,
        ActivityRetainedComponentImpl activityRetainedComponent,
        ActivityComponentImpl activityComponent, View viewParam) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
      this.activityComponent = activityComponent;
    }

    /**
     * Has no body, so no members of the prescheduling view are injected here.
     */
    @Override
    public void bindPreschedulingView(ProposalPreschedulingView view) {
    }
  }

  /**
   * Builds a fragment-scoped component tied to one fragment and to its activity and retained
   * parents.
   */
  private static final class FragmentComponentBuilder implements via.rider.FragmentComponentBuilder {
    private final SingletonComponentImpl singletonComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    private final ActivityComponentImpl activityComponent;

    private Fragment fragment;

    private FragmentComponentBuilder(SingletonComponentImpl singletonComponent,
        ActivityRetainedComponentImpl activityRetainedComponent,
        ActivityComponentImpl activityComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
      this.activityComponent = activityComponent;
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
      // Rejects a null fragment immediately.
      this.fragment = Preconditions.b(fragment);
      return this;
    }

    @Override
    public FragmentComponentBase build() {
      // Fails if no fragment was supplied before build.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(singletonComponent, activityRetainedComponent, activityComponent, fragment);
    }
  }

  /**
   * Builds an activity-scoped component under a given retained component.
   */
  private static final class ActivityComponentBuilder implements via.rider.ActivityComponentBuilder {
    private final SingletonComponentImpl singletonComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    private Activity activity;

    private ActivityComponentBuilder(SingletonComponentImpl singletonComponent,
        ActivityRetainedComponentImpl activityRetainedComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      // Rejects a null activity immediately.
      this.activity = Preconditions.b(activity);
      return this;
    }

    @Override
    public ActivityComponentBase build() {
      // Fails if no activity was supplied before build.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // Each activity component gets new instances of these five modules, so any state they hold
      // is not shared between activities.
      return new ActivityComponentImpl(singletonComponent, activityRetainedComponent, new ZoomButtonModule(), new MapModule(),
          new NavigationModule(), new PaymentsModule2(),
          new SupportModule(), activity);
    }
  }

  /**
   * Application-wide component that holds one provider field per binding; the fields are assigned
   * after construction, so a getter that runs before then sees null.
   */
  private static final class SingletonComponentImpl extends SingletonComponentBase {
    private Provider<RiderSessionManager> riderSessionManagerProvider;

    private Provider<ConfirmPaymentUseCase> confirmPaymentUseCaseProvider;

    private Provider<WebVerificationRepository> webVerificationRepositoryProvider;

    private Provider<AuthenticationManager> authenticationManagerProvider;

    private Provider<PoiTypesRepository> poiTypesRepositoryProvider;

    private Provider<ImLateMapper> imLateMapperProvider;

    private Provider<LiveActivityManager> liveActivityManagerProvider;

    private Provider<PoiRepository> poiRepositoryProvider;

    private Provider<TutorialFactory> tutorialFactoryProvider;

    private Provider<LiveActivityUpdater> liveActivityUpdaterProvider;

    private Provider<PoiCacheRepository> poiCacheRepositoryProvider;

    /**
     * Holds a Boolean binding, which is distinct from the other providers only by its qualifier.
     */
    private Provider<Boolean> booleanValueProvider;

    private Provider<AccountDataManager> accountDataManagerProvider;

    private Provider<GetSubServicesUseCase> getSubServicesUseCaseProvider;

    private Provider<LiveActivityNotifier> liveActivityNotifierProvider;

    private Provider<PoiSearchRepository> poiSearchRepositoryProvider;

    private Provider<BackgroundManager> backgroundManagerProvider;

    private Provider<UserHelpInfoRepository> userHelpInfoRepositoryProvider;

    private Provider<ViaLocationProvider2> viaLocationProvider2Provider;

    private Provider<GetHeartBeatForSplashUseCase> getHeartBeatForSplashUseCaseProvider;

    private Provider<HeartBeatPoller> heartBeatPollerProvider;

    private Provider<GetCityForSplashUseCase> getCityForSplashUseCaseProvider;

    private Provider<CurrentRideStateManager> currentRideStateManagerProvider;

    private Provider<SplashConfigDataSource> splashConfigDataSourceProvider;

    private Provider<UserInfoRepository> userInfoRepositoryProvider;

    private Provider<SplashUserDataSource> splashUserDataSourceProvider;

    private Provider<ReportAnalyticsUseCase> reportAnalyticsUseCaseProvider;

    private Provider<SplashDataSource> splashDataSourceProvider;

    private Provider<PaymentsManager> paymentsManagerProvider;

    private Provider<GetAccountForSplashUseCase> getAccountForSplashUseCaseProvider;

    /**
     * The worker factories are typed as Object, so callers must cast them to the expected factory
     * type.
     */
    private Provider<Object> heartBeatWorkerFactoryProvider;

    private Provider<GetPoiTypesForSplashUseCase> getPoiTypesForSplashUseCaseProvider;

    private Provider<Object> analyticsWorkerFactoryProvider;

    private Provider<RideUpdatesManager> rideUpdatesManagerProvider;

    private Provider<Object> leanplumWorkerFactoryProvider;

    private Provider<LeanplumVariablesWorker> leanplumVariablesWorkerProvider;

    private Provider<Object> locationWorkerFactoryProvider;

    private Provider<SubServicesRepository> subServicesRepositoryProvider;

    private Provider<Object> rideStateWorkerFactoryProvider;

    private Provider<OriginDestinationRepository> originDestinationRepositoryProvider;

    private Provider<Object> splashWorkerFactoryProvider;

    private Provider<VanRouteRepository> vanRouteRepositoryProvider;

    /**
     * Three SharedPreferences providers exist in this component, told apart only by qualifier;
     * take care to inject the right one.
     */
    private Provider<SharedPreferences> sharedPreferencesProvider;

    private Provider<AnalyticsRepository> analyticsRepositoryProvider;

    private Provider<ObjectMapper> objectMapperProvider;

    private Provider<AuthErrorRepository> authErrorRepositoryProvider;

    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<PredefinedSuggestedPoisRepository> predefinedSuggestedPoisRepositoryProvider;

    private Provider<Retrofit> retrofitProvider;

    private Provider<ABTestingRepository> abTestingRepositoryProvider;

    private Provider<FlexityReaderApi> flexityReaderApiProvider;

    private Provider<LoginEmailRepository> loginEmailRepositoryProvider;

    private Provider<FlexityReaderConfigRepository> flexityReaderConfigRepositoryProvider;

    private Provider<NewViaPassRepository> newViaPassRepositoryProvider;

    private Provider<Object> flexityReaderWorkerFactoryProvider;

    private Provider<RideDetailsRepository> rideDetailsRepositoryProvider;

    private Provider<SubServicesCacheRepository> subServicesCacheRepositoryProvider;

    private Provider<MainActionsRepository> mainActionsRepositoryProvider;

    private Provider<SharedStateRepository> sharedStateRepositoryProvider;

    private Provider<UserPhotoRepository> userPhotoRepositoryProvider;

    private Provider<AddressHistoryRepository> addressHistoryRepositoryProvider;

    private Provider<ShareConfigurationRepository> shareConfigurationRepositoryProvider;

    private Provider<RideRepository> rideRepositoryProvider;

    private Provider<PaymentsRepository> paymentsRepositoryProvider;

    private Provider<CancelRideUseCase> cancelRideUseCaseProvider;

    private Provider<ZoomButtonManager> zoomButtonManagerProvider;

    private Provider<RideProposalRepository> rideProposalRepositoryProvider;

    private Provider<MultiLegRepository> multiLegRepositoryProvider;

    private Provider<RideInfoRepository> rideInfoRepositoryProvider;

    private Provider<HomeSearchRecentDataSource> homeSearchRecentDataSourceProvider;

    private Provider<SearchingForDriverUseCase> searchingForDriverUseCaseProvider;

    private Provider<NavDrawerManager> navDrawerManagerProvider;

    private Provider<DebugSettingsRepository> debugSettingsRepositoryProvider;

    private Provider<TripStateMachine> tripStateMachineProvider;

    private Provider<SharedPreferences> settingsSharedPreferencesProvider;

    private Provider<LastFeedbackRepository> lastFeedbackRepositoryProvider;

    private Provider<ServiceAreaPolygonsRepository> serviceAreaPolygonsRepositoryProvider;

    private Provider<RideFeedbackSQLRepository> rideFeedbackSQLRepositoryProvider;

    private Provider<ServiceAreaPolygonsCache> serviceAreaPolygonsCacheProvider;

    private Provider<FeedbackDialogManager> feedbackDialogManagerProvider;

    private Provider<LocalRiderConfigurationRepository> localRiderConfigurationRepositoryProvider;

    private Provider<LogOutUseCase> logOutUseCaseProvider;

    private Provider<ExceptionHandlerWrapper> exceptionHandlerWrapperProvider;

    private Provider<LocalFeatureToggleRepository> localFeatureToggleRepositoryProvider;

    private Provider<AnalyticsLogger> analyticsLoggerProvider;

    private Provider<PaymentMethodMapper> paymentMethodMapperProvider;

    private Provider<SharedPreferences> defaultSharedPreferencesProvider;

    private Provider<AnalyticsTracker> analyticsTrackerProvider;

    private Provider<GetPaymentMethodsUseCase> getPaymentMethodsUseCaseProvider;

    private Provider<Gson> gsonProvider;

    private Provider<AnalyticsEventsManager> analyticsEventsManagerProvider;

    private Provider<SelectPaymentMethodUseCase> selectPaymentMethodUseCaseProvider;

    private Provider<SplashCache> splashCacheProvider;

    private Provider<DrawerRouter> drawerRouterProvider;

    private Provider<CurrentPaymentMethodViewModel.Factory> currentPaymentMethodViewModelFactoryProvider;

    private Provider<CityRepository> cityRepositoryProvider;

    private Provider<AccessibilityVisibilityHelper> accessibilityVisibilityHelperProvider;

    private Provider<HomeSearchRepository> homeSearchRepositoryProvider;

    private Provider<CredentialsRepository> credentialsRepositoryProvider;

    private Provider<TimeslotsRepository> timeslotsRepositoryProvider;

    private Provider<IsTalkBackEnabledUseCase> isTalkBackEnabledUseCaseProvider;

    /**
     * These String bindings are told apart only by their qualifiers, since they all share the same
     * type.
     */
    private Provider<String> baseUrlProvider;

    private Provider<ExtraPassengersRepository> extraPassengersRepositoryProvider;

    private Provider<FeedbackRepository> feedbackRepositoryProvider;

    private Provider<String> appVersionProvider;

    private Provider<AppInfoProvider> appInfoProviderProvider;

    private Provider<HomeSearchFavoritesDataSource> homeSearchFavoritesDataSourceProvider;

    private Provider<String> deviceIdProvider;

    private Provider<NotificationsRepository> notificationsRepositoryProvider;

    private Provider<ImLateRepository> imLateRepositoryProvider;

    private Provider<ClientInfoProvider> clientInfoProviderProvider;

    private Provider<DeleteAccountRepository> deleteAccountRepositoryProvider;

    private Provider<TimeslotsCache> timeslotsCacheProvider;

    private Provider<String> userAgentProvider;

    private Provider<HomeSearchSuggestionsDataSource> homeSearchSuggestionsDataSourceProvider;

    private Provider<TravelReasonRepository> travelReasonRepositoryProvider;

    private Provider<String> localeProvider;

    private Provider<CreatePaymentUseCase> createPaymentUseCaseProvider;

    private Provider<PlusOneTypeRepository> plusOneTypeRepositoryProvider;

    private Provider<HeadersInterceptorAnalyticsHandler> headersInterceptorAnalyticsHandlerProvider;

    private Provider<PaymentsConfigRepository> paymentsConfigRepositoryProvider;

    private Provider<TripDetailsMapper> tripDetailsMapperProvider;

    /**
     * A self-reference that is handed to child components so they can reach singleton bindings.
     */
    private final SingletonComponentImpl singletonComponent = this;

    private final ViaRiderModule viaAppDependencyHolder;

    private final ApplicationContextModule hiltAndroidModule;

    private final ConsentManagerModule consentManagerModule;

    private final NetworkModule2 networkModule2;

    private final FeatureModule dispatcherHolder;

    private final AccountModule accountComponent;

    private final SubServiceModule subServiceModuleInstance;

    private final ServiceAreaModule serviceAreaModuleInstance;

    private final AccessibilityModule accessibilityModule;

    private final DrawerModule drawerModule;

    private final ListenUseCaseFactoryModule commonModule;

    private final TimeslotsModule timeslotsModuleInstance;

    private final ExtraPassengersRepositoryModule extraPassengersRepositoryModule;

    private final PaymentMethodsModule paymentMethodsModule;

    private final PoiModule poiModule;

    private final ProposalModule proposalModuleInstance;

    private final ProfileModule profileModule;

    private final TripDetailsModule tripDetailsModuleInstance;

    private final VanRouteModule vanRouteModuleInstance;

    private final TutorialModule tutorialModuleInstance;

    private final SuggestedPoisModule suggestedPoisModuleInstance;

    private final FeedbackFactory feedbackModule;

    private final ImLateProvidersModule imLateProvidersModule;

    /**
     * Creates the application object from the context module through the ViaRiderModule factory on
     * every call, so no instance is cached here.
     */
    private ViaRiderApplication viaRiderApplication() {
      return ViaRiderModule_ProvideViaRiderApplicationFactory.provideViaRiderApplication(viaAppDependencyHolder, dagger.hilt.android.internal.modules.d.a(hiltAndroidModule));
    }

    /**
     * Resolves Resources from the application context on every call.
     */
    private Resources resources() {
      return ViaRiderModule_ProvideResourcesFactory.provideResources(viaAppDependencyHolder, dagger.hilt.android.internal.modules.e.a(hiltAndroidModule));
    }

    /**
     * Builds a new interceptor on each call; this needs the credentials and object-mapper
     * providers to be assigned first, or the call throws a NullPointerException.
     */
    private WhoAmIPostInterceptor whoAmIPostInterceptor() {
      return NetworkModule2_ProvideWhoAmIPostInterceptorFactory.provideWhoAmIPostInterceptor(networkModule2, credentialsRepositoryProvider.get(), objectMapperProvider.get());
    }

    /**
     * Creates a new use case on each call around the WorkManager instance.
     */
    private SplashWorkUseCase splashWorkUseCase() {
      return new SplashWorkUseCase(getWorkManager());
    }
  }
}
