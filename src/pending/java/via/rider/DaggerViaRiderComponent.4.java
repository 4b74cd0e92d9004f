package via.rider;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.WorkerParameters;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import okhttp3.OkHttpClient;
import via.rider.account.AccountModule;
import via.rider.account.DataManagerFactory;
import via.rider.account.DeleteAccountRepositoryFactory;
import via.rider.account.LogOutUseCaseFactory;
import via.rider.account.data_manager.AccountManager;
import via.rider.analytics.usecase.AnalyticsTracker;
import via.rider.background.manager.AppForegroundManager;
import via.rider.components.timepicker.ProposalPreschedulingView;
import via.rider.features.authentication.AuthenticationClient;
import via.rider.features.city.CityManager;
import via.rider.features.common.accessibility.di.DrawerAccessibilityFactory;
import via.rider.features.common.drawer.DrawerRouter;
import via.rider.features.common.drawer.di.DrawerRouterFactory;
import via.rider.features.common.repository.RiderConfigurationRepository;
import via.rider.features.debug.settings.repository.DebugSettingsRepository;
import via.rider.features.extra_passengers.di.module.ExtraPassengersRepositoryFactory;
import via.rider.features.feedback.FeedbackFactory;
import via.rider.features.flexity_reader.FlexityReaderConfigRepository;
import via.rider.features.flexity_reader.RefreshFlexityReaderConfigWorker;
import via.rider.features.flexity_reader.networking.FlexityReaderApi;
import via.rider.features.home_search_screen.usecase.data_sources.CurrentLocationSuggestionDataSource;
import via.rider.features.home_search_screen.usecase.data_sources.RideResetFlowDataSource;
import via.rider.features.liveactivity.manager.CurrentRideStateManager;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.features.liveactivity.manager.RideStateStore;
import via.rider.features.liveactivity.manager.RideStateUpdater;
import via.rider.features.map.di.MapModule;
import via.rider.features.navigation.NavigationModule;
import via.rider.features.payment_methods.PaymentMethodsManagerFactory;
import via.rider.features.payment_methods.PaymentsRepositoryFactory;
import via.rider.features.payment_methods.PaymentsSecondaryRepositoryFactory;
import via.rider.features.payment_methods.PaymentsUseCaseFactory;
import via.rider.features.payments.PaymentSdkInitializer;
import via.rider.features.payments.di.PaymentsModule;
import via.rider.features.payments.repository.PaymentRepository;
import via.rider.features.payments.usecase.PaymentMethodsUseCase;
import via.rider.features.poi.di.PoiDataSourceFactory;
import via.rider.features.poi.di.PoiModule;
import via.rider.features.poi.di.PoiRemoteDataSourceFactory;
import via.rider.features.poi.di.PoiServiceFactory;
import via.rider.features.poi.di.PoiTypesRepositoryFactory;
import via.rider.features.poi.di.PoiTypesStorageFactory;
import via.rider.features.poi.repository.PoiRemoteDataSource;
import via.rider.features.poi.repository.PoiTypesStorage;
import via.rider.features.profile.ProfileRepositoryFactory;
import via.rider.features.service_area.module.ServiceAreaPolygonsCacheFactory;
import via.rider.features.service_area.module.ServiceAreaPolygonsRepositoryFactory;
import via.rider.features.service_area.repo.polygons.PolygonsCache;
import via.rider.features.service_area.repo.polygons.PolygonsStateHolder;
import via.rider.features.splash.GetAccountForSplashUseCaseFactory;
import via.rider.features.splash.GetCityForSplashUseCaseFactory;
import via.rider.features.splash.GetFeatureTogglesForSplashUseCaseFactory;
import via.rider.features.splash.GetFlexityReaderConfigForSplashUseCaseFactory;
import via.rider.features.splash.GetHeartBeatForSplashUseCaseFactory;
import via.rider.features.splash.GetPoiTypesForSplashUseCaseFactory;
import via.rider.features.splash.GetRiderConfigForSplashUseCaseFactory;
import via.rider.features.splash.usecase.cache.CityDataCache;
import via.rider.features.splash.usecase.data.GetAccountForSplashUseCase;
import via.rider.features.splash.usecase.data.GetCityForSplashUseCase;
import via.rider.features.splash.usecase.data.GetHeartBeatForSplashUseCase;
import via.rider.features.splash.usecase.workers.GetAccountWorker;
import via.rider.features.splash.usecase.workers.GetCityWorker;
import via.rider.features.splash.usecase.workers.GetFeatureTogglesWorker;
import via.rider.features.splash.usecase.workers.GetPoiTypesWorker;
import via.rider.features.splash.usecase.workers.GetPolygonsWorker;
import via.rider.features.splash.usecase.workers.GetRiderConfigurationWorker;
import via.rider.features.subservices.module.ProvideSubservicesRepositoryFactory;
import via.rider.features.subservices.module.ProvideSubservicesUseCaseFactory;
import via.rider.features.subservices.module.SubServiceModule;
import via.rider.features.subservices.module.SubServicesStringProviderFactory;
import via.rider.features.subservices.repository.LegacySubServiceSelectorRepository;
import via.rider.features.subservices.repository.SubServiceSelectorRepository;
import via.rider.features.subservices.usecase.SubServicesUseCase;
import via.rider.features.support.di.SupportModule;
import via.rider.features.timeslots.di.TimeslotsUseCaseFactory;
import via.rider.features.trip_details.TripDetailsRepositoryFactory;
import via.rider.features.tutorial.factory.HomeSearchScreenTutorialModelBuilder;
import via.rider.features.van_route.di.VanRouteRepositoryFactory;
import via.rider.features.web_verification.repository.WebVerificationRepository;
import via.rider.features.zoom_button.di.ZoomButtonModule;
import via.rider.managers.HeartBeatPoller;
import via.rider.managers.SettingsManager;
import via.rider.repository.ABTestingRepository;
import via.rider.repository.AuthErrorRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.repository.LocalRiderConfigurationRepository;
import via.rider.repository.NewViaPassRepository;
import via.rider.repository.RideDetailsRepository;
import via.rider.repository.RideInfoRepository;
import via.rider.repository.RideRepository;
import via.rider.repository.SuggestedPoisModule;
import via.rider.repository.SuggestedPoisModule_ProvidePredefinedSuggestedPoisRepositoryFactory;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.repository.UserInfoRepository;
import via.rider.util.ClientInfoProvider;
import via.rider.util.PermissionsHelper;
import via.rider.util.ViaLocationProvider2;

/**
 * Root of the component graph. Each nested builder only passes along parent component references
 * it was given, so a child component always shares the parents' bindings rather than building its
 * own copies.
 */
public final class DaggerViaRiderComponent {

  /**
   * Builds a view-scoped component under an existing activity component. The view has to be
   * supplied before build() is called.
   */
  private static final class ViewComponentBuilder implements via.rider.ViewComponentBuilder {
    private final SingletonComponentImpl singletonComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    private final ActivityComponentImpl activityComponent;

    private View view;
    
    @Override
    public ViewComponentBuilder view(View view) {
      // Rejects a null view straight away, so the error shows up where the bad value is passed in
      // rather than later in build().
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ViewComponentBase build() {
      // Fails if view(...) was never called, because the field is still null in that case.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewComponentImpl(singletonComponent, activityRetainedComponent, activityComponent, view);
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
   * Builds a fragment-scoped component under an existing activity component. The fragment has to
   * be supplied before build() is called.
   */
  private static final class FragmentComponentBuilder implements via.rider.FragmentComponentBuilder {
    private final SingletonComponentImpl singletonComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    private final ActivityComponentImpl activityComponent;

    private Fragment fragment;

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
      // Rejects a null fragment at the setter rather than waiting until build().
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FragmentComponentBase build() {
      // Fails if fragment(...) was never called.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(singletonComponent, activityRetainedComponent, activityComponent, fragment);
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
   * Builds an activity-scoped component from the singleton and activity-retained components. The
   * activity has to be supplied before build() is called.
   */
  private static final class ActivityComponentBuilder implements via.rider.ActivityComponentBuilder {
    private final SingletonComponentImpl singletonComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    private Activity activity;

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      // Rejects a null activity at the setter rather than waiting until build().
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponentBase build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // Every build() creates fresh module instances, so no module state is shared between two
      // activity components.
      return new ActivityComponentImpl(singletonComponent, activityRetainedComponent, new ZoomButtonModule(), new MapModule(),
          new NavigationModule(), new PaymentsModule(), new SupportModule(), activity);
    }

    private ActivityComponentBuilder(SingletonComponentImpl singletonComponent,
        ActivityRetainedComponentImpl activityRetainedComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }
  }

  /**
   * View-level component. It keeps references to its three parents but does not keep the view it
   * was built with.
   */
  private static final class ViewComponentImpl extends ViewComponentBase {
    /**
     * Self reference, kept alongside the parent references.
     */
    private final ViewComponentImpl viewComponentImpl = this;

    private final SingletonComponentImpl singletonComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    private final ActivityComponentImpl activityComponent;

    /**
     * viewParam is accepted but never stored, so nothing in this component can read the view
     * later.
     */
    private ViewComponentImpl(
        SingletonComponentImpl singletonComponent, ActivityRetainedComponentImpl activityRetainedComponent,
        ActivityComponentImpl activityComponent, View viewParam) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
      this.activityComponent = activityComponent;
    }

    /**
     * Does nothing, so calling it any number of times, or with any view, has no effect.
     */
    @Override
    public void injectProposalPreschedulingView(ProposalPreschedulingView view) {
      // The view has no members to inject.
    }
  }

  /**
   * Application-wide component. It holds the module instances and the provider fields that the
   * SwitchingProvider ids below resolve through.
   */
  private static final class SingletonComponentImpl extends SingletonComponentBase {
    private final SubServiceModule subServiceModule;

    private final SuggestedPoisModule suggestedPoisModule;

    private final AccountModule accountComponent;

    private final PoiModule poiModule;

    private final FeedbackFactory feedbackModule;


    /**
     * These provider fields are not final. They are assigned after construction, so any read that
     * happens before that assignment would see null.
     */
    private Provider<RideStateUpdater> rideStateUpdaterProvider;

    private Provider<Object> liveActivityHelperProvider;

    private Provider<HomeSearchScreenTutorialModelBuilder> tutorialModelBuilderProvider;

    private Provider<HeartBeatPoller> heartBeatPollerProvider;

    private Provider<RideDetailsRepository> rideDetailsRepositoryProvider;

    private Provider<LegacySubServiceSelectorRepository> subservicesRepositoryProvider;

    private Provider<AccountManager> accountDataManagerProvider;

    private Provider<FlexityReaderApi> flexityReaderApiProvider;

    private Provider<WebVerificationRepository> webVerificationRepositoryProvider;

    private Provider<AuthenticationClient> authenticationProvider;

    private Provider<CurrentRideStateManager> currentRideStateManagerProvider;

    private Provider<AnalyticsTracker> analyticsUseCaseProvider;

    private Provider<NewViaPassRepository> newViaPassRepositoryProvider;

    private Provider<GetCityForSplashUseCase> cityUseCaseProvider;

    private Provider<AuthErrorRepository> authErrorRepositoryProvider;

    private Provider<SharedPreferences> preferencesProvider;

    private Provider<ObjectMapper> objectMapperProvider;

    private Provider<UserInfoRepository> userInfoRepositoryProvider;

    private Provider<PaymentSdkInitializer> paymentSdkInitializerProvider;

    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<Object> accountDataManagerProvider2;

    private Provider<Object> objectProvider;

    private Provider<GetAccountForSplashUseCase> accountForSplashProvider;

    private Provider<ABTestingRepository> abTestingRepositoryProvider;

    private Provider<GetHeartBeatForSplashUseCase> heartBeatForSplashUseCaseProvider;

    private Provider<ViaLocationProvider2> viaLocationProviderProvider;

    private Provider<PoiRemoteDataSource> poiRemoteDataSourceProvider;

    /**
     * One provider class that serves many bindings. The id selects which binding to create. Each
     * id must stay paired with the binding its caller expects, because every result is cast
     * unchecked to T. A mismatch only surfaces as a ClassCastException where the value is used.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponentImpl singletonComponent;

      /**
       * Fixed when the provider is constructed. It must be one of the cases handled below, or
       * provideInstance() throws.
       */
      private final int id;

      // Creates the binding selected by id.
      private T provideInstance() {
        // Each case either calls a factory or constructs an object. Whether a result is reused
        // depends on how the provider field for that id is wrapped, not on this switch.
        switch (id) {
          case 0:
          return (T) LocalRiderConfigurationRepositoryFactory.provideLocalRiderConfigurationRepository(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.d.a(getHiltAndroidModule(singletonComponent)));

          case 1:
          return (T) LocalFeatureToggleRepositoryFactory.provideLocalFeatureToggleRepository(getApplicationModule(singletonComponent), singletonComponent.createCacheUseCase());

          case 2:
          // The city binding is built from the splash cache, so asking for it also resolves case 3
          // and everything case 3 needs.
          return (T) CityFactory.provideCity(getApplicationModule(singletonComponent), (CityDataCache) getSplashCacheProvider(singletonComponent).get());

          case 3:
          // Needs both the shared preferences (case 4) and Gson (case 5). A cycle back to this id
          // would recurse without end.
          return (T) SplashCacheFactory.provideSplashCache(getApplicationModule(singletonComponent), (SharedPreferences) getSharedPreferencesProvider(singletonComponent).get(), (Gson) getGsonProvider(singletonComponent).get(), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 4:
          return (T) SharedPreferencesFactory.provideSharedPreferences(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 5:
          return (T) GsonFactory.provideGson(getApplicationModule(singletonComponent));

          case 6:
          return (T) CredentialsRepositoryFactory.provideCredentialsRepository(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 7:
          return (T) ContextStringFactory2.provideContextString(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 8:
          return (T) AccessTokenFactory.provideAccessToken(getApplicationModule(singletonComponent));

          case 9:
          return (T) ApiBaseUrlFactory.provideApiBaseUrl(getApplicationModule(singletonComponent));

          case 10:
          return (T) StringValueFactory.provideStringValue(getApplicationModule(singletonComponent), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get());

          case 11:
          return (T) ViaUtilityFactory.provideViaUtility(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 12:
          return (T) ContextStringFactory.provideString(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 13:
          return (T) HeadersInterceptorAnalyticsHandlerFactory.provideHeadersInterceptorAnalyticsHandler(getApplicationModule(singletonComponent));

          case 14:
          return (T) AuthenticationFactory.provideAuthentication(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)), (SettingsManager) getSettingsManagerProvider(singletonComponent).get());

          case 15:
          return (T) TripManagerFactory.provideTripManager(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 16:
          // Resolves the ride state updater and the heartbeat poller through their own providers
          // before it builds this manager.
          return (T) CurrentRideStateManagerFactory.provideCurrentRideStateManager(getApplicationModule(singletonComponent), (RideStateUpdater) getRideStateUpdaterProvider(singletonComponent).get(), (HeartBeatPoller) getHeartBeatPollerProvider(singletonComponent).get());

          case 17:
          return (T) LiveActivityStateFactory.provideLiveActivityState(getApplicationModule(singletonComponent), (RideStateStore) getRideStateStoreProvider(singletonComponent).get());

          case 18:
          return (T) LiveActivityRepositoryFactory.provideLiveActivityRepository(getApplicationModule(singletonComponent));

          case 19:
          // Pulls in eight other bindings. If any of them in turn depends on the ride manager,
          // resolving it would recurse without end.
          return (T) RideManagerFactory.provideRideManager(getApplicationModule(singletonComponent), (AccountManager) getAccountDataManagerProvider(singletonComponent).get(), (RideStateReader) getRideStateReaderProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get(), (AppForegroundManager) getAppForegroundManagerProvider(singletonComponent).get(), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (CityManager) getCityProvider(singletonComponent).get(), (ViaLocationProvider2) getLocationProviderProvider(singletonComponent).get());

          case 20:
          return (T) DataManagerFactory.provideDataManager(getAccountModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (CityManager) getCityProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get());

          case 21:
          return (T) LiveActivityManagerFactory.provideLiveActivityManager(getApplicationModule(singletonComponent), (RideStateStore) getRideStateStoreProvider(singletonComponent).get());

          case 22:
          return (T) BackgroundManagerFactory.provideBackgroundManager(getApplicationModule(singletonComponent));

          case 23:
          return (T) ViaLocationProviderFactory.provideViaLocationProvider(getApplicationModule(singletonComponent));

          case 24:
          return (T) AnalyticsUseCaseFactory.provideAnalyticsUseCase(getApplicationModule(singletonComponent), (CityManager) getCityProvider(singletonComponent).get(), (AccountManager) getAccountDataManagerProvider(singletonComponent).get(), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (UserInfoRepository) getUserInfoProvider(singletonComponent).get());

          case 25:
          return (T) UserInfoRepositoryFactory.provideUserInfoRepository(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 26:
          return (T) PaymentRepositoryFactory.providePaymentRepository(getApplicationModule(singletonComponent), getPaymentsUseCase(singletonComponent));

          case 27:
          // Cases 27 to 32 return a factory that creates a new worker on every create() call.
          // These workers get only the context and the parameters, with nothing else injected.
          return (T) new WorkerAssistedFactory() {
            @Override
            public GetAccountWorker create(Context context, WorkerParameters params) {
              return new GetAccountWorker(context, params);
            }
          };

          case 28:
          return (T) new WorkerAssistedFactory() {
            @Override
            public GetCityWorker create(Context context, WorkerParameters params) {
              return new GetCityWorker(context, params);
            }
          };

          case 29:
          return (T) new WorkerAssistedFactory() {
            @Override
            public GetFeatureTogglesWorker create(Context context, WorkerParameters params) {
              return new GetFeatureTogglesWorker(context, params);
            }
          };

          case 30:
          return (T) new WorkerAssistedFactory() {
            @Override
            public GetPoiTypesWorker create(Context context, WorkerParameters params) {
              return new GetPoiTypesWorker(context, params);
            }
          };

          case 31:
          return (T) new WorkerAssistedFactory() {
            @Override
            public GetPolygonsWorker create(Context context, WorkerParameters params) {
              return new GetPolygonsWorker(context, params);
            }
          };

          case 32:
          return (T) new WorkerAssistedFactory() {
            @Override
            public GetRiderConfigurationWorker create(Context context, WorkerParameters params) {
              return new GetRiderConfigurationWorker(context, params);
            }
          };

          case 33:
          return (T) new WorkerAssistedFactory() {
            @Override
            public RefreshFlexityReaderConfigWorker create(Context context,
                WorkerParameters params) {
              // The configuration repository is looked up when the worker is created, not when
              // this factory is created. Each worker therefore gets whatever that provider returns
              // at that moment.
              return new RefreshFlexityReaderConfigWorker(context, params, (FlexityReaderConfigRepository) getFlexityConfigRepositoryProvider(SwitchingProvider.getSingletonComponent(SwitchingProvider.this)).get());
            }
          };

          case 34:
          // This reads a different preferences provider than the splash cache does in case 3, so
          // the two bindings are backed by separate SharedPreferences instances.
          return (T) FlexityReaderConfigRepositoryFactory.provideFlexityReaderConfigRepository(getApplicationModule(singletonComponent), (SharedPreferences) getSharedPreferencesTertiaryProvider(singletonComponent).get(), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (Gson) getGsonProvider(singletonComponent).get(), (FlexityReaderApi) getFlexityReaderApiProvider(singletonComponent).get());

          case 35:
          // Uses the same preferences wrapper as case 52. Cases 35 and 52 differ only in the
          // factory that is applied to it.
          return (T) SharedPreferencesFactory2.provideSharedPreferences(getApplicationModule(singletonComponent), getSharedPreferencesWrapper(singletonComponent));

          case 36:
          return (T) FlexityReaderApiFactory.provideFlexityReaderApi(getNetworkModule(singletonComponent), (retrofit2.w) getRetrofitBuilderProvider(singletonComponent).get());

          case 37:
          // The ObjectMapper here is created by calling the factory directly on each call. It is
          // not taken from objectMapperProvider, so it is a separate instance from the one case 39
          // supplies.
          return (T) RetrofitFactory.provideRetrofit(getNetworkModule(singletonComponent), (OkHttpClient) getOkHttpClientProvider(singletonComponent).get(), ObjectMapperFactory.provideObjectMapper(getNetworkModule(singletonComponent)), (SettingsManager) getSettingsManagerProvider(singletonComponent).get());

          case 38:
          // The client is built from the network module together with the header and the identity
          // interceptors obtained here.
          return (T) OkHttpClientFactory.provideOkHttpClient(getNetworkModule(singletonComponent), getHeadersInterceptorModule(singletonComponent), getWhoAmIInterceptor(singletonComponent));

          case 39:
          return (T) ObjectMapperFactory2.provideObjectMapper(getApplicationModule(singletonComponent));

          case 40:
          return (T) ProvideSubservicesRepositoryFactory.provideSubservicesRepository(getSubservicesModule(singletonComponent));

          case 41:
          return (T) CommonRepositoryFactory.provideCommonRepository(getApplicationModule(singletonComponent), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (CityManager) getCityProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get());

          case 42:
          return (T) AddressHistoryRepositoryFactory.provideAddressHistoryRepository(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 43:
          return (T) RideRepositoryFactory.provideRideRepository(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 44:
          return (T) CancellationUseCaseFactory.provideCancellationUseCase(getApplicationModule(singletonComponent), (LocalRiderConfigurationRepository) getLocalConfigurationProvider(singletonComponent).get());

          case 45:
          return (T) RideProposalRepositoryFactory.provideRideProposalRepository(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 46:
          return (T) RideInfoRepositoryFactory.provideRideInfoRepository(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 47:
          return (T) SearchingForDriverUseCaseFactory.provideSearchingForDriverUseCase(getApplicationModule(singletonComponent), (RideInfoRepository) getRideInfoProvider(singletonComponent).get());

          case 48:
          return (T) DebugSettingsRepositoryFactory.provideDebugSettingsRepository(getDebugSettingsModule(singletonComponent));

          case 49:
          return (T) LogOutUseCaseFactory.provideLogOutUseCase(getAccountModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)), (PolygonsStateHolder) getPolygonsStateHolderProvider(singletonComponent).get());

          case 50:
          return (T) ServiceAreaPolygonsRepositoryFactory.provideServiceAreaPolygonsRepository(getServiceAreaModule(singletonComponent), (PolygonsCache) getPolygonsCacheProvider(singletonComponent).get());

          case 51:
          // Uses the secondary preferences provider, which keeps the polygon cache apart from the
          // preferences used in cases 3 and 69.
          return (T) ServiceAreaPolygonsCacheFactory.provideServiceAreaPolygonsCache(getServiceAreaModule(singletonComponent), (SharedPreferences) getSharedPreferencesSecondaryProvider(singletonComponent).get(), (Gson) getGsonProvider(singletonComponent).get());

          case 52:
          return (T) EncryptedSharedPreferencesFactory.provideEncryptedSharedPreferences(getApplicationModule(singletonComponent), getSharedPreferencesWrapper(singletonComponent));

          case 53:
          return (T) AnalyticsTrackerFactory2.provideAnalyticsTracker(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 54:
          return (T) AnalyticsTrackerFactory.provideAnalyticsTracker(getApplicationModule(singletonComponent));

          case 55:
          return (T) AnalyticsFactory.provideAnalytics(getApplicationModule(singletonComponent));

          case 56:
          return (T) DrawerAccessibilityFactory.provideDrawerAccessibility(getAccessibilityModule(singletonComponent), getSubservicesUseCase(singletonComponent), (DrawerRouter) getDrawerRouterProvider(singletonComponent).get());

          case 57:
          return (T) DrawerRouterFactory.provideDrawerRouter(getDrawerModule(singletonComponent));

          case 58:
          // The timeslots repository is created inline on every call, so it is not shared with any
          // other binding.
          return (T) TimeslotsUseCaseFactory.provideTimeslotsUseCase(getTimeslotsModule(singletonComponent), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get(), PreschedulingTimeslotsRepositoryFactory.providePreschedulingTimeslotsRepository(getApplicationModule(singletonComponent)));

          case 59:
          // The sub-schedule repository and the reservation manager are both created inline on
          // every call, so each extra-passengers repository gets its own instances.
          return (T) ExtraPassengersRepositoryFactory.provideExtraPassengersRepository(getExtraPassengersModule(singletonComponent), RideSubScheduleRepositoryFactory.provideRideSubScheduleRepository(getApplicationModule(singletonComponent)), ReservationManagerFactory.provideReservationManager(getApplicationModule(singletonComponent)));

          case 60:
          return (T) NotificationsManagerFactory.provideNotificationsManager(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)), (PermissionsHelper) getPermissionsHelperProvider(singletonComponent).get());

          case 61:
          return (T) DeviceInfoFactory.provideDeviceInfo(getApplicationModule(singletonComponent));

          case 62:
          return (T) DeleteAccountRepositoryFactory.provideDeleteAccountRepository(getAccountModule(singletonComponent), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (CityManager) getCityProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get(), (AccountManager) getAccountDataManagerProvider(singletonComponent).get());

          case 63:
          // Constructed directly with no dependencies. A new object is created every time this id
          // is resolved.
          return (T) new CurrentLocationSuggestionDataSource();

          case 64:
          return (T) PaymentMethodsManagerFactory.providePaymentMethodsManager((AccountManager) getAccountDataManagerProvider(singletonComponent).get(), (PaymentMethodsUseCase) getPaymentMethodsUseCaseProvider(singletonComponent).get(), (PaymentRepository) getPaymentRepositoryProvider(singletonComponent).get());

          case 65:
          return (T) PaymentsUseCaseFactory.providePaymentsUseCase(getPaymentMethodModule(singletonComponent), (LocalFeatureToggleRepository) getLocalFeatureToggleProvider(singletonComponent).get());

          case 66:
          return (T) PaymentsRepositoryFactory.providePaymentsRepository(getPaymentMethodModule(singletonComponent), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get(), (CityManager) getCityProvider(singletonComponent).get());

          case 67:
          // The POI service is created inline for each remote data source and is not shared with
          // any other binding.
          return (T) PoiRemoteDataSourceFactory.providePoiRemoteDataSource(getPoiModule(singletonComponent), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), PoiServiceFactory.providePoiService(getPoiModule(singletonComponent)));

          case 68:
          return (T) PoiTypesRepositoryFactory.providePoiTypesRepository(getPoiModule(singletonComponent), (PoiTypesStorage) getPoiTypesStorageProvider(singletonComponent).get());

          case 69:
          return (T) PoiTypesStorageFactory.providePoiTypesStorage(getPoiModule(singletonComponent), (SharedPreferences) getSharedPreferencesProvider(singletonComponent).get(), (Gson) getGsonProvider(singletonComponent).get());

          case 70:
          return (T) PoiDataSourceFactory.providePoiDataSource(getPoiModule(singletonComponent), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (SubServicesUseCase) getSubservicesUseCaseProvider(singletonComponent).get());

          case 71:
          // Takes both the subservices use case from the helper method and several repositories
          // from their providers. Case 70 depends on this binding through its own provider.
          return (T) ProvideSubservicesUseCaseFactory.provideSubservicesUseCase(getSubservicesModule(singletonComponent), getSubservicesUseCase(singletonComponent), (AccountManager) getAccountDataManagerProvider(singletonComponent).get(), (LocalRiderConfigurationRepository) getLocalConfigurationProvider(singletonComponent).get(), (SubServiceSelectorRepository) getSubservicesSelectorRepositoryProvider(singletonComponent).get(), (DebugSettingsRepository) getDebugSettingsRepositoryProvider(singletonComponent).get());

          case 72:
          return (T) GetHeartBeatForSplashUseCaseFactory.provideGetHeartBeatForSplashUseCase((HeartBeatPoller) getHeartBeatPollerProvider(singletonComponent).get(), (CityManager) getCityProvider(singletonComponent).get(), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (RideRepository) getRideRepositoryProvider(singletonComponent).get(), (UserHelpInfoRepository) getUserHelpInfoProvider(singletonComponent).get());

          case 73:
          return (T) ProfileRepositoryFactory.provideProfileRepository(getProfileModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 74:
          // Cases 74, 75, 77, 78 and 79 all receive the splash dependencies from the same helper
          // method.
          return (T) GetCityForSplashUseCaseFactory.provideGetCityForSplashUseCase((CityManager) getCityProvider(singletonComponent).get(), singletonComponent.getTutorialRepository(), getSplashDependencies(singletonComponent));

          case 75:
          // Also receives the payment SDK initializer, so building this use case resolves that
          // binding as well.
          return (T) GetRiderConfigForSplashUseCaseFactory.provideRiderConfigForSplashUseCase((LocalRiderConfigurationRepository) getLocalConfigurationProvider(singletonComponent).get(), (RiderConfigurationRepository) getRiderConfigurationProvider(singletonComponent).get(), getSplashDependencies(singletonComponent), (PaymentSdkInitializer) getPaymentSdkInitializerProvider(singletonComponent).get());

          case 76:
          return (T) GetFlexityReaderConfigForSplashUseCaseFactory.provideFlexityReaderConfigForSplashUseCase((FlexityReaderConfigRepository) getFlexityConfigRepositoryProvider(singletonComponent).get());

          case 77:
          return (T) GetFeatureTogglesForSplashUseCaseFactory.provideFeatureTogglesForSplashUseCase((LocalFeatureToggleRepository) getLocalFeatureToggleProvider(singletonComponent).get(), singletonComponent.getSubServiceSelectorRepository(), getSplashDependencies(singletonComponent));

          case 78:
          return (T) GetAccountForSplashUseCaseFactory.provideGetAccountForSplashUseCase((AccountManager) getAccountDataManagerProvider(singletonComponent).get(), getSplashDependencies(singletonComponent));

          case 79:
          return (T) GetPoiTypesForSplashUseCaseFactory.provideGetPoiTypesForSplashUseCase(singletonComponent.getPoiTypesUseCase(), getSplashDependencies(singletonComponent));

          case 80:
          return (T) RideFlowManagerFactory.provideRideFlowManager(getApplicationModule(singletonComponent));

          case 81:
          return (T) AppInitializerFactory.provideAppInitializer(getApplicationModule(singletonComponent));

          case 82:
          return (T) SubServicesStringProviderFactory.provideStringProvider(getSubservicesModule(singletonComponent));

          case 83:
          return (T) OriginDestinationRepositoryFactory.provideOriginDestinationRepository(getApplicationModule(singletonComponent));

          case 84:
          return (T) VanRouteRepositoryFactory.provideVanRouteRepository(getVanRouteModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (CityManager) getCityProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get());

          case 85:
          return (T) AnalyticsRepositoryFactory.provideAnalyticsRepository(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 86:
          return (T) AuthErrorRepositoryFactory.provideAuthErrorRepository(getApplicationModule(singletonComponent));

          case 87:
          return (T) SuggestedPoisModule_ProvidePredefinedSuggestedPoisRepositoryFactory.providePredefinedSuggestedPoisRepository(getSuggestedPoisModule(singletonComponent));

          case 88:
          return (T) ABTestingRepositoryFactory.provideABTestingRepository(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 89:
          return (T) LoginEmailRepositoryFactory.provideLoginEmailRepository(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 90:
          return (T) NewViaPassRepositoryFactory.provideNewViaPassRepository(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 91:
          return (T) RideDetailsRepositoryFactory.provideRideDetailsRepository(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 92:
          return (T) MainActionsRepositoryFactory.provideMainActionsRepository(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 93:
          return (T) UserPhotoRepositoryFactory.provideUserPhotoRepository(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 94:
          return (T) ShareConfigurationRepositoryFactory.provideShareConfigurationRepository(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 95:
          return (T) PaymentsSecondaryRepositoryFactory.providePaymentsSecondaryRepository(getPaymentMethodModule(singletonComponent), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get(), (CityManager) getCityProvider(singletonComponent).get());

          case 96:
          return (T) ZoomButtonFactory.provideZoomButton(getApplicationModule(singletonComponent), dagger.hilt.android.internal.modules.e.a(getHiltAndroidModule(singletonComponent)));

          case 97:
          return (T) TripDetailsRepositoryFactory.provideTripDetailsRepository(getTripDetailsModule(singletonComponent));

          case 98:
          // Constructed directly with no dependencies, like case 63.
          return (T) new RideResetFlowDataSource();

          case 99:
          return (T) NavDrawerManagerFactory.provideNavDrawerManager(getApplicationModule(singletonComponent));

          // Any id that is not listed above fails immediately. Adding a binding means adding its
          // case here and keeping the id that its caller uses in line with it.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
