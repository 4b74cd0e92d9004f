package via.rider;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import com.google.common.collect.ImmutableMap;
import dagger.hilt.android.ViewModelLifecycle;

import java.util.Map;
import via.rider.activities.favorite.search.FavoritePickerViewModel;
import via.rider.components.components.homescreen_passengers.HomeScreenPassengersViewModel;
import via.rider.components.components.select_location_date_cta.SelectLocationDateCtaMapper;
import via.rider.components.passengers.ExtraPassengersViewModel;
import via.rider.components.timepicker.ProposalPreschedulingView;
import via.rider.features.accept_proposals.viewmodel.AcceptProposalViewModel;
import via.rider.features.alternative_lines.AlternativeLinesViewModel;
import via.rider.features.analytics.FeatureAnalytics;
import via.rider.features.common.repository.CityRepository;
import via.rider.features.city.CityViewModel;
import via.rider.features.common.use_case.GetCityIdFromLocationUseCase;
import via.rider.features.common.use_case.IsTalkBackEnabledUseCase;
import via.rider.features.feedback.FeedbackRepository;
import via.rider.features.feedback.FeedbackViewModel;
import via.rider.features.history.HistoryListUseCaseFactory;
import via.rider.features.history.list.presentation.HistoryListViewModel;
import via.rider.features.home_search_screen.repo.HomeSearchRepository;
import via.rider.features.home_search_screen.usecase.FavoritesSuggestions;
import via.rider.features.home_search_screen.usecase.GetCurrentLocationSuggestionUseCase;
import via.rider.features.home_search_screen.usecase.GetGoogleSuggestionsUseCase;
import via.rider.features.home_search_screen.usecase.GetPoisSuggestionsUseCase;
import via.rider.features.home_search_screen.usecase.RecentsSuggestions;
import via.rider.features.home_search_screen.usecase.ResetDataSourcesUseCase;
import via.rider.features.home_search_screen.usecase.data_sources.AddressDataSource;
import via.rider.features.home_search_screen.usecase.data_sources.CurrentLocationDataSource;
import via.rider.features.home_search_screen.usecase.data_sources.RideResetFlowDataSource;
import via.rider.features.home_search_screen.usecase.data_sources.SuggestionsDataSource;
import via.rider.features.home_search_screen.usecase.state_machine.ApplicationStateMachineUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.ApplyTripStateEventUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenEditableStateUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenOriginIsInZoneChangesUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenPickupAndDropOffSetUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenResetAddressFieldUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenResetEventsUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenResetToInitialEventUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenToMapLocationChangesUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacyMapMarkerSelectedUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.ResetTripStateUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.SendTripStateEventUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.StateMachineEventFactory;
import via.rider.features.home_search_screen.viewmodel.FocusedFieldViewModel;
import via.rider.features.home_search_screen.viewmodel.HomeSearchSuggestionsDelegate;
import via.rider.features.home_search_screen.viewmodel.HomeSearchViewModelImpl;
import via.rider.features.im_late.viewmodel.ImLateViewModel;
import via.rider.features.intermodal.viewmodel.InterModalBannerViewModel;
import via.rider.features.map.di.MapModule;
import via.rider.features.navigation.NavigationModule;
import via.rider.features.payment_methods.viewmodel.CurrentPaymentMethodViewModel;
import via.rider.features.payments.di.PaymentsModule2;
import via.rider.features.payments.repository.PaymentsRepository;
import via.rider.features.payments.usecase.GetAvailablePaymentMethodsToAddUseCase;
import via.rider.features.payments.viewmodel.AddPaymentMethodViewModel;
import via.rider.features.poi.repository.PoiFilterRepository;
import via.rider.features.poi.repository.PoiRepository;
import via.rider.features.service_area.repo.polygons.PolygonsRepository;
import via.rider.features.signup.viemodel.AddPaymentMethodOnSignupViewModel;
import via.rider.features.splash.SplashViewModel;
import via.rider.features.subservices.SubServicesViewModel;
import via.rider.features.support.di.SupportModule;
import via.rider.features.timeslots.viewmodel.HomePrescheduleTimeslotsViewModel;
import via.rider.features.trip_details.di.ZoomHandlingFactory_ProvideZoomHandlerFactory;
import via.rider.features.trip_details.di.ZoomHandlingModule;
import via.rider.features.trip_details.di.ZoomUseCaseFactory_ProvideZoomOnFirstStopAndLocationFactory;
import via.rider.features.trip_details.usecase.zoom_handling.TripRouteZoomHandler;
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnFirstStopAndLocation;
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnRoute;
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnVan;
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnVanAndDropoff;
import via.rider.features.trip_details.viewmodel.TripDetailsInfoViewModel;
import via.rider.features.tutorial.factory.HomeSearchScreenTutorialModelBuilder;
import via.rider.features.tutorial.factory.TutorialModelFactory;
import via.rider.features.zoom_button.di.ZoomButtonModule;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.services.ServicesViewModel;
import via.rider.statemachine.TripStateMachine;
import via.rider.util.ClientInfoProvider;
import via.rider.util.ViaLocationProvider2;
import via.rider.util.ZoomCalculator;
import via.rider.viewmodel.InfoViewsViewModel;
import via.rider.viewmodel.TripGlobalViewModel;

// Hilt component builders and component implementations for views, fragments, activities and view models.
public final class DaggerViaRiderComponent {

  /**
   * Collects the two required inputs for one view model component. The singleton and
   * activity-retained parents are fixed when the builder is made. SavedStateHandle and
   * ViewModelLifecycle must both be set before build().
   */
  private static final class ViewModelComponentBuilder implements via.rider.ViewModelComponentBuilder {
    private SavedStateHandle savedStateHandle;
    private ViewModelLifecycle hiltComponentContext;
    private final SingletonComponentImpl singletonComponent;
    private final ActivityRetainedComponentImpl activityRetainedComponent;

    @Override
      public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
        // A null handle fails right here, at the setter, not later in build(). The builder
        // therefore never holds an explicit null.
        this.savedStateHandle = dagger.internal.Preconditions.checkNotNull(handle);
        return this;
      }

    @Override
      public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle owner) {
        // Rejects null in the same way as savedStateHandle(). Calling the setter again replaces
        // the earlier lifecycle.
        this.hiltComponentContext = dagger.internal.Preconditions.checkNotNull(owner);
        return this;
      }

    @Override
      public ViewModelComponentBase build() {
        // This throws if savedStateHandle() was never called. The check only fails for a missing
        // value, because the setter already rejects null.
        dagger.internal.Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
        dagger.internal.Preconditions.checkBuilderRequirement(hiltComponentContext, ViewModelLifecycle.class);
        // A fresh HistoryListUseCaseFactory and ZoomHandlingModule are made for every view model
        // component. Any state they hold is per component and never shared between view model
        // scopes.
        return new ViewModelComponentImpl(singletonComponent, activityRetainedComponent,
            new HistoryListUseCaseFactory(), new ZoomHandlingModule(), savedStateHandle, hiltComponentContext);
      }

    /**
     * Private, so builders are only created from inside this class, with parents that already
     * exist.
     */
    private ViewModelComponentBuilder(SingletonComponentImpl singletonComponent,
        ActivityRetainedComponentImpl activityRetainedComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }
  }

  /**
   * Builds a view component under an existing activity component. The view is the only value a
   * caller must supply.
   */
  private static final class ViewComponentBuilder implements via.rider.ViewComponentBuilder {
    private View view;
    private final SingletonComponentImpl singletonComponent;
    private final ActivityRetainedComponentImpl activityRetainedComponent;
    private final ActivityComponentImpl activityComponent;

    @Override
      public ViewComponentBuilder view(View view) {
        // Null views are rejected at the setter, so build() only fails when view() was never
        // called.
        this.view = dagger.internal.Preconditions.checkNotNull(view);
        return this;
      }

    @Override
      public ViewComponentBase build() {
        dagger.internal.Preconditions.checkBuilderRequirement(view, View.class);
        // The view is passed on, but the component shown keeps only its parent components, not the
        // view itself.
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
   * Same as ViewComponentBuilder, but the component also hangs under a fragment component. Views
   * built here can reach fragment-scoped bindings.
   */
  private static final class ViewWithFragmentComponentBuilder implements via.rider.ViewWithFragmentComponentBuilder {
    private View view;
    private final SingletonComponentImpl singletonComponent;
    private final ActivityRetainedComponentImpl activityRetainedComponent;
    private final ActivityComponentImpl activityComponent;
    private final FragmentComponentImpl fragmentComponent;

    @Override
      public ViewWithFragmentComponentBuilder view(View view) {
        this.view = dagger.internal.Preconditions.checkNotNull(view);
        return this;
      }

    @Override
      public ViewWithFragmentComponentBase build() {
        dagger.internal.Preconditions.checkBuilderRequirement(view, View.class);
        return new ViewWithFragmentComponentImpl(singletonComponent, activityRetainedComponent, activityComponent, fragmentComponent, view);
      }

    private ViewWithFragmentComponentBuilder(SingletonComponentImpl singletonComponent,
        ActivityRetainedComponentImpl activityRetainedComponent,
        ActivityComponentImpl activityComponent, FragmentComponentImpl fragmentComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
      this.activityComponent = activityComponent;
      this.fragmentComponent = fragmentComponent;
    }
  }

  /**
   * Builds an activity component. Each build() creates new ZoomButtonModule, MapModule,
   * NavigationModule, PaymentsModule2 and SupportModule instances, so module state lives for one
   * activity component only.
   */
  private static final class ActivityComponentBuilder implements via.rider.ActivityComponentBuilder {
    private Activity activity;
    private final SingletonComponentImpl singletonComponent;
    private final ActivityRetainedComponentImpl activityRetainedComponent;

    @Override
      public ActivityComponentBuilder activity(Activity activity) {
        // A null activity is rejected immediately.
        this.activity = dagger.internal.Preconditions.checkNotNull(activity);
        return this;
      }

    @Override
      public ActivityComponentBase build() {
        dagger.internal.Preconditions.checkBuilderRequirement(activity, Activity.class);
        // The order of the arguments must match the ActivityComponentImpl constructor: parents,
        // then the five modules, then the activity.
        return new ActivityComponentImpl(singletonComponent, activityRetainedComponent, new ZoomButtonModule(), new MapModule(), new NavigationModule(), new PaymentsModule2(), new SupportModule(), activity);
      }

    private ActivityComponentBuilder(SingletonComponentImpl singletonComponent,
        ActivityRetainedComponentImpl activityRetainedComponent) {
      this.singletonComponent = singletonComponent;
      this.activityRetainedComponent = activityRetainedComponent;
    }
  }

  /**
   * Builds a fragment component under an activity component. A fragment must be supplied before
   * build().
   */
  private static final class FragmentComponentBuilder implements via.rider.FragmentComponentBuilder {
    private Fragment fragment;
    private final SingletonComponentImpl singletonComponent;
    private final ActivityRetainedComponentImpl activityRetainedComponent;
    private final ActivityComponentImpl activityComponent;

    @Override
      public FragmentComponentBuilder fragment(Fragment fragment) {
        this.fragment = dagger.internal.Preconditions.checkNotNull(fragment);
        return this;
      }

    @Override
      public FragmentComponentBase build() {
        dagger.internal.Preconditions.checkBuilderRequirement(fragment, Fragment.class);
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
   * The view-level component. It keeps references to its three parent components so it can reach
   * bindings from any enclosing scope.
   */
  private static final class ViewComponentImpl extends ViewComponentBase {
    /**
     * A self reference, kept the same way as in the sibling components, for handing this component
     * to nested providers.
     */
    private final ViewComponentImpl viewComponentImpl = this;

    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private ViewComponentImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, View viewArg) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public void bindPreschedulingView(ProposalPreschedulingView proposalPreschedulingView) {

    }
  }

  private static final class ViewWithFragmentComponentImpl extends ViewWithFragmentComponentBase {
    private final ViewWithFragmentComponentImpl viewWithFragmentComponentImpl = this;

    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    private ViewWithFragmentComponentImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl,
        View viewArg) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
    }
  }

  /**
   * The view model component. It holds one provider per view model and the helper methods that
   * assemble their dependencies. Providers are created once, in the constructor. Each view model
   * is only built when its provider is asked.
   */
  private static final class ViewModelComponentImpl extends ViewModelComponentBase {
    /**
     * Handed to every SwitchingProvider, so the providers can call back into this component's
     * factory methods.
     */
    private final ViewModelComponentImpl viewModelComponentImpl = this;

    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Kept as a field because historyListUseCase() needs it on every call, long after
     * construction.
     */
    private final HistoryListUseCaseFactory historyListUseCaseFactory;

    /**
     * Kept as a field for tripRouteZoomHandler() and zoomOnFirstStopAndLocation(), which pass it
     * to their provide methods on every call.
     */
    private final ZoomHandlingModule zoomHandlingModule;

    private dagger.internal.Provider<AcceptProposalViewModel> acceptProposalViewModelProvider;

    private dagger.internal.Provider<AddPaymentMethodOnSignupViewModel> addPaymentMethodOnSignupViewModelProvider;

    private dagger.internal.Provider<AddPaymentMethodViewModel> addPaymentMethodViewModelProvider;

    private dagger.internal.Provider<AlternativeLinesViewModel> alternativeLinesViewModelProvider;

    private dagger.internal.Provider<ServicesViewModel> servicesViewModelProvider;

    private dagger.internal.Provider<CityViewModel> cityViewModelProvider;

    private dagger.internal.Provider<TripDetailsInfoViewModel> tripDetailsInfoViewModelProvider;

    private dagger.internal.Provider<CurrentPaymentMethodViewModel> currentPaymentMethodViewModelProvider;

    private dagger.internal.Provider<ExtraPassengersViewModel> extraPassengersViewModelProvider;

    private dagger.internal.Provider<FavoritePickerViewModel> favoritePickerViewModelProvider;

    private dagger.internal.Provider<FeedbackViewModel> feedbackViewModelProvider;

    private dagger.internal.Provider<FocusedFieldViewModel> focusedFieldViewModelProvider;

    private dagger.internal.Provider<HistoryListViewModel> historyListViewModelProvider;

    private dagger.internal.Provider<HomePrescheduleTimeslotsViewModel> homePrescheduleTimeslotsViewModelProvider;

    private dagger.internal.Provider<HomeScreenPassengersViewModel> homeScreenPassengersViewModelProvider;

    private dagger.internal.Provider<ImLateViewModel> imLateViewModelProvider;

    private dagger.internal.Provider<InfoViewsViewModel> infoViewsViewModelProvider;

    private dagger.internal.Provider<InterModalBannerViewModel> interModalBannerViewModelProvider;

    private dagger.internal.Provider<SplashViewModel> splashViewModelProvider;

    private dagger.internal.Provider<SubServicesViewModel> subServicesViewModelProvider;

    private dagger.internal.Provider<TripGlobalViewModel> tripGlobalViewModelProvider;

    private ViewModelComponentImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        HistoryListUseCaseFactory historyListUseCaseFactory, ZoomHandlingModule zoomHandlingModule,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle hiltComponentContextParam) {
      // The parent fields must be assigned before initialize() runs, because each
      // SwitchingProvider captures singletonComponentImpl and activityRetainedComponentImpl at
      // creation. Moving these lines below the initialize calls would give the providers null
      // parents.
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.historyListUseCaseFactory = historyListUseCaseFactory;
      this.zoomHandlingModule = zoomHandlingModule;
      // The provider setup is split into initialize() (ids 0 to 24) and initialize2() (ids 25 to
      // 38). Both must run before getHiltViewModelMap() is used, or the map would hold null
      // providers.
      initialize(historyListUseCaseFactory, zoomHandlingModule, savedStateHandleParam, hiltComponentContextParam);
      initialize2(historyListUseCaseFactory, zoomHandlingModule, savedStateHandleParam, hiltComponentContextParam);
    }

    /**
     * Each call builds a new use case. Nothing here is cached; only the repositories fetched from
     * the singleton providers can be shared.
     */
    private GetAvailablePaymentMethodsToAddUseCase getAvailablePaymentMethodsToAddUseCase() {
      // The raw provider results are cast to the exact parameter types. A provider that returns
      // another type fails with ClassCastException at this call, not at startup.
      return new GetAvailablePaymentMethodsToAddUseCase((CityRepository) SingletonComponentImpl.getCityProvider(singletonComponentImpl).get(), (PaymentsRepository) SingletonComponentImpl.getPaymentsRepositoryProvider(singletonComponentImpl).get(), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getClientInfoProvider(singletonComponentImpl).get());
    }

    private GetCityIdFromLocationUseCase getCityIdFromLocationUseCase() {
      return new GetCityIdFromLocationUseCase((PolygonsRepository) SingletonComponentImpl.getPolygonsRepositoryProvider(singletonComponentImpl).get(), singletonComponentImpl.commonRepository());
    }

    private FavoritesSuggestions favoritesSuggestions() {
      // The favorites repository comes from the activity-retained scope, so it is tied to that
      // scope and not to the application.
      return new FavoritesSuggestions(ActivityRetainedComponentImpl.provideFavoritesRepository(activityRetainedComponentImpl));
    }

    private GetGoogleSuggestionsUseCase getGoogleSuggestionsUseCase() {
      // Combines the application, the singleton city repository and the activity-retained Google
      // API client. This use case therefore spans two scopes.
      return new GetGoogleSuggestionsUseCase(SingletonComponentImpl.getApplication(singletonComponentImpl), (CityRepository) SingletonComponentImpl.getCityProvider(singletonComponentImpl).get(), ActivityRetainedComponentImpl.provideGoogleApiClient(activityRetainedComponentImpl));
    }

    private GetPoisSuggestionsUseCase getPoisSuggestionsUseCase() {
      return new GetPoisSuggestionsUseCase(SingletonComponentImpl.getApplication(singletonComponentImpl), (LocalFeatureToggleRepository) SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get(), (PoiRepository) SingletonComponentImpl.getPoiRepositoryProvider(singletonComponentImpl).get(), (PoiFilterRepository) SingletonComponentImpl.getPoiFilterRepositoryProvider(singletonComponentImpl).get());
    }

    private RecentsSuggestions recentsSuggestions() {
      return new RecentsSuggestions(ActivityRetainedComponentImpl.provideAddressRepository(activityRetainedComponentImpl));
    }

    private GetCurrentLocationSuggestionUseCase getCurrentLocationSuggestionUseCase() {
      // This factory is called from both homeSearchSuggestionsDelegate() and
      // resetDataSourcesUseCase(). Each gets its own GetCurrentLocationSuggestionUseCase instance.
      // The data source and repositories come from the singleton providers.
      return new GetCurrentLocationSuggestionUseCase((HomeSearchRepository) SingletonComponentImpl.getHomeSearchRepositoryProvider(singletonComponentImpl).get(), (ViaLocationProvider2) SingletonComponentImpl.getLocationProvider(singletonComponentImpl).get(), singletonComponentImpl.isRoutePermittedUseCase(), (CityRepository) SingletonComponentImpl.getCityProvider(singletonComponentImpl).get(), (CurrentLocationDataSource) SingletonComponentImpl.getCurrentLocationDataSourceProvider(singletonComponentImpl).get());
    }

    private LegacyListenEditableStateUseCase legacyListenEditableStateUseCase() {
      // All the Legacy* and trip-state use cases read the TripStateMachine from the same singleton
      // provider. That lets them act on one machine, while the use case objects themselves are new
      // each time.
      return new LegacyListenEditableStateUseCase((TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonComponentImpl).get());
    }

    private LegacyMapMarkerSelectedUseCase legacyMapMarkerSelectedUseCase() {
      return new LegacyMapMarkerSelectedUseCase((TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonComponentImpl).get(), (FeatureAnalytics) SingletonComponentImpl.getFeatureAnalyticsProvider(singletonComponentImpl).get());
    }

    private LegacyListenToMapLocationChangesUseCase legacyListenToMapLocationChangesUseCase() {
      return new LegacyListenToMapLocationChangesUseCase((TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonComponentImpl).get(), (FeatureAnalytics) SingletonComponentImpl.getFeatureAnalyticsProvider(singletonComponentImpl).get());
    }

    private LegacyListenOriginIsInZoneChangesUseCase legacyListenOriginIsInZoneChangesUseCase() {
      return new LegacyListenOriginIsInZoneChangesUseCase((TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonComponentImpl).get(), singletonComponentImpl.isRoutePermittedUseCase());
    }

    private LegacyListenResetToInitialEventUseCase legacyListenResetToInitialEventUseCase() {
      return new LegacyListenResetToInitialEventUseCase((TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonComponentImpl).get());
    }

    private LegacyListenResetAddressFieldUseCase legacyListenResetAddressFieldUseCase() {
      // The two AddressDataSource arguments come from different providers, home search and second
      // home search. Swapping them would compile but wire the fields the other way round.
      return new LegacyListenResetAddressFieldUseCase((AddressDataSource) ActivityRetainedComponentImpl.getHomeSearchAddressDataSourceProvider(activityRetainedComponentImpl).get(), (AddressDataSource) ActivityRetainedComponentImpl.getSecondHomeSearchDataSourceProvider(activityRetainedComponentImpl).get(), (SuggestionsDataSource) ActivityRetainedComponentImpl.getHomeSearchSuggestionsProvider(activityRetainedComponentImpl).get());
    }

    private HomeSearchViewModelImpl homeSearchViewModelImpl() {
      // The argument order is fixed by the HomeSearchViewModelImpl constructor.
      // LegacyListenPickupAndDropOffSetUseCase and LegacyListenResetEventsUseCase take no
      // dependencies, so they are built inline.
      return new HomeSearchViewModelImpl(legacyMapMarkerSelectedUseCase(), new LegacyListenPickupAndDropOffSetUseCase(), legacyListenToMapLocationChangesUseCase(), new LegacyListenResetEventsUseCase(), legacyListenOriginIsInZoneChangesUseCase(), legacyListenResetToInitialEventUseCase(), legacyListenResetAddressFieldUseCase(), (RideResetFlowDataSource) SingletonComponentImpl.getRideResetFlowDataSourceProvider(singletonComponentImpl).get());
    }

    private SendTripStateEventUseCase sendTripStateEventUseCase() {
      // A new StateMachineEventFactory is made for each use case. Sending, resetting and applying
      // events never share one factory object.
      return new SendTripStateEventUseCase(new StateMachineEventFactory(), (TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonComponentImpl).get());
    }

    private ResetTripStateUseCase resetTripStateUseCase() {
      return new ResetTripStateUseCase(new StateMachineEventFactory(), (TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonComponentImpl).get());
    }

    private ApplicationStateMachineUseCase applicationStateMachineUseCase() {
      return new ApplicationStateMachineUseCase(SingletonComponentImpl.getApplication(singletonComponentImpl));
    }

    private ApplyTripStateEventUseCase applyTripStateEventUseCase() {
      return new ApplyTripStateEventUseCase(new StateMachineEventFactory(), (TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonComponentImpl).get());
    }

    private ResetDataSourcesUseCase resetDataSourcesUseCase() {
      // Resetting covers both address data sources, the current-location suggestion, the trip
      // state and the suggestions list. The two address sources must keep the same order as in
      // legacyListenResetAddressFieldUseCase().
      return new ResetDataSourcesUseCase((AddressDataSource) ActivityRetainedComponentImpl.getHomeSearchAddressDataSourceProvider(activityRetainedComponentImpl).get(), (AddressDataSource) ActivityRetainedComponentImpl.getSecondHomeSearchDataSourceProvider(activityRetainedComponentImpl).get(), getCurrentLocationSuggestionUseCase(), resetTripStateUseCase(), (SuggestionsDataSource) ActivityRetainedComponentImpl.getHomeSearchSuggestionsProvider(activityRetainedComponentImpl).get(), (FeatureAnalytics) SingletonComponentImpl.getFeatureAnalyticsProvider(singletonComponentImpl).get());
    }

    private via.rider.features.history.list.domain.HistoryListUseCase historyListUseCase() {
      // The application context is unwrapped from the singleton's application context module and
      // passed with the credentials, city and client info repositories into the history list
      // factory.
      return via.rider.features.history.HistoryListDomainUseCaseFactory_ProvideHistoryListDomainUseCaseFactory.provideHistoryListDomainUseCase(historyListUseCaseFactory, dagger.hilt.android.internal.modules.d.a(SingletonComponentImpl.getApplicationContextModule(singletonComponentImpl)), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get(), (CityRepository) SingletonComponentImpl.getCityProvider(singletonComponentImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getClientInfoProvider(singletonComponentImpl).get());
    }

    private HomeSearchSuggestionsDelegate homeSearchSuggestionsDelegate() {
      // Bundles the five suggestion sources and the TalkBack check into one delegate. Every call
      // builds a new set of sources.
      return new HomeSearchSuggestionsDelegate(favoritesSuggestions(), getGoogleSuggestionsUseCase(), getPoisSuggestionsUseCase(), recentsSuggestions(), getCurrentLocationSuggestionUseCase(), (IsTalkBackEnabledUseCase) SingletonComponentImpl.getTalkBackProvider(singletonComponentImpl).get());
    }

    private SelectLocationDateCtaMapper selectLocationDateCtaMapper() {
      // Takes the application resources and the value provided by the application module.
      return new SelectLocationDateCtaMapper(SingletonComponentImpl.getResources(singletonComponentImpl), ApplicationModuleFactory.provide(SingletonComponentImpl.getApplicationModule(singletonComponentImpl)));
    }

    private TripRouteZoomHandler tripRouteZoomHandler() {
      // Builds the route zoom handler from the zoom calculator, four zoom strategies and the
      // feedback repository. Only ZoomOnFirstStopAndLocation needs dependencies. The other three
      // strategies are created empty on each call.
      return ZoomHandlingFactory_ProvideZoomHandlerFactory.provideZoomHandler(zoomHandlingModule, (ZoomCalculator) SingletonComponentImpl.getZoomCalculatorProvider(singletonComponentImpl).get(), zoomOnFirstStopAndLocation(), new ZoomOnRoute(), new ZoomOnVan(), new ZoomOnVanAndDropoff(), (FeedbackRepository) SingletonComponentImpl.getFeedbackProvider(singletonComponentImpl).get());
    }

    private ZoomOnFirstStopAndLocation zoomOnFirstStopAndLocation() {
      // Shares zoomHandlingModule with tripRouteZoomHandler(), so both use the module instance
      // made for this component.
      return ZoomUseCaseFactory_ProvideZoomOnFirstStopAndLocationFactory.provideZoomOnFirstStopAndLocation(zoomHandlingModule, (ViaLocationProvider2) SingletonComponentImpl.getLocationProvider(singletonComponentImpl).get(), (CityRepository) SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
    }

    private TutorialModelFactory tutorialModelFactory() {
      return new TutorialModelFactory((HomeSearchScreenTutorialModelBuilder) SingletonComponentImpl.getTutorialModelBuilderProvider(singletonComponentImpl).get());
    }

    /**
     * The static access methods give code outside an instance a way in to the private factory
     * methods. Each one only forwards to its instance method, so it returns a new object on every
     * call.
     */
    static GetAvailablePaymentMethodsToAddUseCase accessGetAvailablePaymentMethodsToAddUseCase(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.getAvailablePaymentMethodsToAddUseCase();
    }

    static GetCityIdFromLocationUseCase accessGetCityIdFromLocationUseCase(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.getCityIdFromLocationUseCase();
    }

    static HomeSearchViewModelImpl accessHomeSearchViewModelImpl(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.homeSearchViewModelImpl();
    }

    static LegacyListenEditableStateUseCase accessLegacyListenEditableStateUseCase(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.legacyListenEditableStateUseCase();
    }

    static SendTripStateEventUseCase accessSendTripStateEventUseCase(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.sendTripStateEventUseCase();
    }

    static ApplicationStateMachineUseCase accessApplicationStateMachineUseCase(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.applicationStateMachineUseCase();
    }

    static ApplyTripStateEventUseCase accessApplyTripStateEventUseCase(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.applyTripStateEventUseCase();
    }

    static ResetDataSourcesUseCase accessResetDataSourcesUseCase(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.resetDataSourcesUseCase();
    }

    static via.rider.features.history.list.domain.HistoryListUseCase accessHistoryListUseCase(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.historyListUseCase();
    }

    static SelectLocationDateCtaMapper accessSelectLocationDateCtaMapper(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.selectLocationDateCtaMapper();
    }

    static HomeSearchSuggestionsDelegate accessHomeSearchSuggestionsDelegate(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.homeSearchSuggestionsDelegate();
    }

    static TripRouteZoomHandler accessTripRouteZoomHandler(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.tripRouteZoomHandler();
    }

    static ZoomOnFirstStopAndLocation accessZoomOnFirstStopAndLocation(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.zoomOnFirstStopAndLocation();
    }

    static TutorialModelFactory accessTutorialModelFactory(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.tutorialModelFactory();
    }

    /**
     * The parameters are unused here. The providers only capture the component references and a
     * numeric id.
     */
    private void initialize(final HistoryListUseCaseFactory historyListUseCaseFactoryParam,
        final ZoomHandlingModule zoomHandlingModuleParam, final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle hiltComponentContextParam) {
      // The ids run from 0 without gaps. Each id must keep pointing at the view model whose
      // provider field it is assigned to, because the id alone picks what the provider builds.
      this.acceptProposalViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 0);
      this.addPaymentMethodOnSignupViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 1);
      this.addPaymentMethodViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 2);
      this.alternativeLinesViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 3);
      this.servicesViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 4);
      this.cityViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 5);
      this.tripDetailsInfoViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 6);
      this.currentPaymentMethodViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 7);
      this.extraPassengersViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 8);
      this.favoritePickerViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 9);
      this.feedbackViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 10);
      this.focusedFieldViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 11);
      this.historyListViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 12);
      this.homePrescheduleTimeslotsViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 13);
      this.homeScreenPassengersViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 14);
      this.imLateViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 15);
      this.infoViewsViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 16);
      this.interModalBannerViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 17);
      this.interactionsViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 18);
      this.legacyTripDetailsZoomButtonViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 19);
      this.nextRidesViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 20);
      this.poiViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 21);
      this.prescheduleTimeslotsViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 22);
      this.prescheduleViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 23);
      this.proposalViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 24);
    }

    private void initialize2(final HistoryListUseCaseFactory historyListUseCaseFactoryParam,
        final ZoomHandlingModule zoomHandlingModuleParam, final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle hiltComponentContextParam) {
      // Continues the id range from 25. A new view model should take the next free id, 39, and be
      // added to both this method and the map.
      this.reselectTimeslotViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 25);
      this.schedulerButtonViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 26);
      this.searchingForDriverViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 27);
      this.debugSettingsViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 28);
      this.shareMyRideViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 29);
      this.splashViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 30);
      this.subServicesViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 31);
      this.suggestionsListViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 32);
      this.toolbarViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 33);
      this.tripBrokeringTermsAndConditionsViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 34);
      this.tripDetailsViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 35);
      this.tripGlobalViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 36);
      this.tutorialOverlayViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 37);
      this.mapDebugViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 38);
    }

    // View model class keys, resolved lazily, mapped to their providers.
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Keys are class-name strings, which LazyClassKeyMap turns into class lookups only when
      // needed, so the view model classes are not loaded up front. The expected size, 39, matches
      // the ids 0 to 38. Guava's ImmutableMap builder throws IllegalArgumentException at build()
      // if two entries share a key. Note which name goes with which provider:
      // tripDetailsInfoViewModelProvider is stored under tripDetailsViewModelName, and
      // tripDetailsViewModelProvider under multilegTripDetailsViewModelName.
      return dagger.internal.LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(39).put(ViewModelNames.acceptProposalViewModelName, (dagger.internal.Provider) acceptProposalViewModelProvider).put(ViewModelNames.addPaymentMethodOnSignupViewModelName, (dagger.internal.Provider) addPaymentMethodOnSignupViewModelProvider).put(ViewModelNames.addPaymentMethodViewModelName, (dagger.internal.Provider) addPaymentMethodViewModelProvider).put(ViewModelNames.alternativeLinesViewModelName, (dagger.internal.Provider) alternativeLinesViewModelProvider).put(ViewModelNames.servicesViewModelName, (dagger.internal.Provider) servicesViewModelProvider).put(ViewModelNames.cityViewModelName, (dagger.internal.Provider) cityViewModelProvider).put(ViewModelNames.tripDetailsViewModelName, (dagger.internal.Provider) tripDetailsInfoViewModelProvider).put(ViewModelNames.currentPaymentMethodViewModelName, (dagger.internal.Provider) currentPaymentMethodViewModelProvider).put(ViewModelNames.extraPassengersViewModelName, (dagger.internal.Provider) extraPassengersViewModelProvider).put(ViewModelNames.favoritePickerViewModelName, (dagger.internal.Provider) favoritePickerViewModelProvider).put(ViewModelNames.feedbackViewModelName, (dagger.internal.Provider) feedbackViewModelProvider).put(ViewModelNames.focusedFieldViewModelName, (dagger.internal.Provider) focusedFieldViewModelProvider).put(ViewModelNames.historyListViewModelName, (dagger.internal.Provider) historyListViewModelProvider).put(ViewModelNames.homePrescheduleTimeslotsViewModelName, (dagger.internal.Provider) homePrescheduleTimeslotsViewModelProvider).put(ViewModelNames.homeScreenPassengersViewModelName, (dagger.internal.Provider) homeScreenPassengersViewModelProvider).put(ViewModelNames.imLateViewModelName, (dagger.internal.Provider) imLateViewModelProvider).put(ViewModelNames.infoViewsViewModelName, (dagger.internal.Provider) infoViewsViewModelProvider).put(ViewModelNames.interModalBannerViewModelName, (dagger.internal.Provider) interModalBannerViewModelProvider).put(ViewModelNames.interactionsViewModelName, (dagger.internal.Provider) interactionsViewModelProvider).put(ViewModelNames.legacyTripDetailsZoomButtonViewModelName, (dagger.internal.Provider) legacyTripDetailsZoomButtonViewModelProvider).put(ViewModelNames.nextRidesViewModelName, (dagger.internal.Provider) nextRidesViewModelProvider).put(ViewModelNames.poiViewModelName, (dagger.internal.Provider) poiViewModelProvider).put(ViewModelNames.prescheduleTimeslotsViewModelName, (dagger.internal.Provider) prescheduleTimeslotsViewModelProvider).put(ViewModelNames.prescheduleViewModelName, (dagger.internal.Provider) prescheduleViewModelProvider).put(ViewModelNames.proposalUiViewModelName, (dagger.internal.Provider) proposalViewModelProvider).put(ViewModelNames.reselectTimeslotViewModelName, (dagger.internal.Provider) reselectTimeslotViewModelProvider).put(ViewModelNames.schedulerButtonViewModelName, (dagger.internal.Provider) schedulerButtonViewModelProvider).put(ViewModelNames.searchingForDriverViewModelName, (dagger.internal.Provider) searchingForDriverViewModelProvider).put(ViewModelNames.debugSettingsViewModelName, (dagger.internal.Provider) debugSettingsViewModelProvider).put(ViewModelNames.shareMyRideViewModelName, (dagger.internal.Provider) shareMyRideViewModelProvider).put(ViewModelNames.splashViewModelName, (dagger.internal.Provider) splashViewModelProvider).put(ViewModelNames.subServicesViewModelName, (dagger.internal.Provider) subServicesViewModelProvider).put(ViewModelNames.suggestionsListViewModelName, (dagger.internal.Provider) suggestionsListViewModelProvider).put(ViewModelNames.toolbarViewModelName, (dagger.internal.Provider) toolbarViewModelProvider).put(ViewModelNames.tripBrokeringTermsAndConditionsViewModelName, (dagger.internal.Provider) tripBrokeringTermsAndConditionsViewModelProvider).put(ViewModelNames.multilegTripDetailsViewModelName, (dagger.internal.Provider) tripDetailsViewModelProvider).put(ViewModelNames.tripGlobalViewModelName, (dagger.internal.Provider) tripGlobalViewModelProvider).put(ViewModelNames.tutorialOverlayViewModelName, (dagger.internal.Provider) tutorialOverlayViewModelProvider).put(ViewModelNames.mapDebugViewModelName, (dagger.internal.Provider) mapDebugViewModelProvider).build());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // No view model here uses assisted injection, so this map is always empty.
      return ImmutableMap.<Class<?>, Object>of();
    }

    // The id tells which view model this provider creates.
    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      /**
       * A single provider class serves every view model. It holds the three component references
       * that the view models' dependencies are drawn from.
       */
      private final SingletonComponentImpl singletonComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelComponentImpl viewModelComponentImpl;

      private final int id;

      SwitchingProvider(SingletonComponentImpl singletonComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelComponentImpl viewModelComponentImpl, int id) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        // The id is fixed for the provider's lifetime, so a provider always builds the same kind
        // of view model.
        this.id = id;
      }
    }
  }
}
