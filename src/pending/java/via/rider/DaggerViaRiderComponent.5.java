package via.rider;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.api.GoogleApiClient;
import via.rider.activities.favorite.search.FavoritePickerViewModel;
import via.rider.activities.multileg.TripDetailsViewModel;
import via.rider.activities.searchingfordriver.SearchingForDriverViewModel;
import via.rider.components.components.homescreen_passengers.HomeScreenPassengersViewModel;
import via.rider.components.components.select_location_date_cta.SchedulerButtonViewModel;
import via.rider.components.passengers.ExtraPassengersViewModel;
import via.rider.components.timepicker.ProposalPreschedulingView;
import via.rider.features.accept_proposals.viewmodel.AcceptProposalViewModel;
import via.rider.features.booking_flow.BookingFlowNavigator;
import via.rider.features.city.CityViewModel;
import via.rider.features.common.drawer.DrawerRouter;
import via.rider.features.common.use_case.IsTalkBackEnabledUseCase;
import via.rider.features.dialog.DialogManager;
import via.rider.features.dialog.ProposalDialogNavigator;
import via.rider.features.feedback.FeedbackViewModel;
import via.rider.features.flexity_reader.networking.FlexityReaderApi;
import via.rider.features.history.list.presentation.HistoryListViewModel;
import via.rider.features.home_search_screen.repo.HomeScreenFavoritesRepository;
import via.rider.features.home_search_screen.viewmodel.FocusedFieldViewModel;
import via.rider.features.home_search_screen.viewmodel.InteractionsViewModel;
import via.rider.features.home_search_screen.viewmodel.SuggestionsListViewModel;
import via.rider.features.idle.IdleNavigator;
import via.rider.features.im_late.viewmodel.ImLateViewModel;
import via.rider.features.intermodal.viewmodel.InterModalBannerViewModel;
import via.rider.features.payment_methods.viewmodel.CurrentPaymentMethodViewModel;
import via.rider.features.payments.viewmodel.AddPaymentMethodViewModel;
import via.rider.features.poi.viewmodel.PoiViewModel;
import via.rider.features.proposal_terms_and_conditions.repository.ProposalTermsAndConditionsRepository;
import via.rider.features.proposal_terms_and_conditions.viewmodel.TripBrokeringTermsAndConditionsViewModel;
import via.rider.features.signup.viemodel.AddPaymentMethodOnSignupViewModel;
import via.rider.features.splash.SplashViewModel;
import via.rider.features.subservices.SubServicesViewModel;
import via.rider.features.timeslots.navigator.TimeslotsNavigator;
import via.rider.features.timeslots.viewmodel.HomePrescheduleTimeslotsViewModel;
import via.rider.features.timeslots.viewmodel.PrescheduleTimeslotsViewModel;
import via.rider.features.timeslots.viewmodel.ReselectTimeslotViewModel;
import via.rider.features.tutorial.viewmodel.TutorialOverlayViewModel;
import via.rider.features.zoom_button.LegacyTripDetailsZoomButtonViewModel;
import via.rider.managers.HeartBeatPoller;
import via.rider.repository.ABTestingRepository;
import via.rider.repository.AddressHistoryRepository;
import via.rider.repository.AnalyticsRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LastFeedbackRepository;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.repository.RideFeedbackSQLRepository;
import via.rider.repository.RideRepository;
import via.rider.repository.SuggestedPoisModule;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.statemachine.TripStateMachine;
import via.rider.util.ClientInfoProvider;
import via.rider.viewmodel.InfoViewsViewModel;
import via.rider.viewmodel.PrescheduleViewModel;
import via.rider.viewmodel.ToolbarViewModel;
import via.rider.viewmodel.TripGlobalViewModel;

/**
 * Holds the component implementations for each scope: singleton, activity-retained, activity,
 * fragment, view, view-model, and view-with-fragment. Each inner component keeps references to
 * every enclosing one, down from the singleton.
 */
public final class DaggerViaRiderComponent {

  /**
   * Component for a single View inside an activity. It keeps the singleton, retained and activity
   * components it was built from.
   */
  private static final class ViewComponentImpl extends ViewComponentBase {
    private final SingletonComponentImpl singletonImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final ViewComponentImpl viewComponentImpl = this;

    /**
     * The view argument is accepted but not stored in any field.
     */
    private ViewComponentImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, View viewParam) {
      this.singletonImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public void bindPreschedulingView(ProposalPreschedulingView proposalPreschedulingView) {
    }
  }

  /**
   * Component for a View that belongs to a fragment. It keeps all four enclosing components,
   * including the fragment's.
   */
  private static final class ViewWithFragmentComponentImpl extends ViewWithFragmentComponentBase {
    private final SingletonComponentImpl singletonImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    private final ViewWithFragmentComponentImpl viewWithFragmentComponentImpl = this;

    private ViewWithFragmentComponentImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl,
        View viewParam) {
      this.singletonImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
    }
  }

  /**
   * Collects a SavedStateHandle and a context before building a view-model component. Both must be
   * supplied before build is called.
   */
  private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.e {
    private final SingletonComponentImpl singletonImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private SavedStateHandle savedStateHandle;

    private dagger.hilt.android.c hiltComponentContext;

    private ViewModelComponentBuilder(SingletonComponentImpl singletonImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.singletonImpl = singletonImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelComponentBuilder a(SavedStateHandle savedStateHandle) {
      // The handle is stored as passed through dagger.internal.i.b. The required-input check
      // happens in build.
      this.savedStateHandle = dagger.internal.i.b(savedStateHandle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder b(dagger.hilt.android.c c) {
      this.hiltComponentContext = dagger.internal.i.b(c);
      return this;
    }

    @Override
    public ViewModelComponentBase build() {
      // build checks both inputs before constructing anything, so a missing setter call surfaces
      // at this point.
      dagger.internal.i.a(savedStateHandle, SavedStateHandle.class);
      dagger.internal.i.a(hiltComponentContext, dagger.hilt.android.c.class);
      // A new HistoryListUseCaseFactory and ZoomHandlingModule are created for every view-model
      // component. Module state is therefore not shared between view models.
      return new ViewModelComponentImpl(singletonImpl, activityRetainedComponentImpl, new via.rider.features.history.HistoryListUseCaseFactory(), new via.rider.features.trip_details.di.ZoomHandlingModule(), savedStateHandle, hiltComponentContext);
    }
  }

  /**
   * Builds a ViewComponentImpl. The view is the only input, and it must be set through a before
   * build.
   */
  private static final class ViewComponentBuilder implements dagger.hilt.android.internal.builders.d {
    private final SingletonComponentImpl singletonImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private View view;

    private ViewComponentBuilder(SingletonComponentImpl singletonImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.singletonImpl = singletonImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public ViewComponentBuilder a(View view) {
      this.view = dagger.internal.i.b(view);
      return this;
    }

    @Override
    public ViewComponentBase build() {
      dagger.internal.i.a(view, View.class);
      return new ViewComponentImpl(singletonImpl, activityRetainedComponentImpl, activityComponentImpl, view);
    }
  }

  /**
   * Same as the view builder, but also carries the fragment component for views inside a fragment.
   */
  private static final class ViewWithFragmentComponentBuilder implements dagger.hilt.android.internal.builders.f {
    private final SingletonComponentImpl singletonImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    private View view;

    private ViewWithFragmentComponentBuilder(SingletonComponentImpl singletonImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl) {
      this.singletonImpl = singletonImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
    }

    @Override
    public ViewWithFragmentComponentBuilder a(View view) {
      this.view = dagger.internal.i.b(view);
      return this;
    }

    @Override
    public ViewWithFragmentComponentBase build() {
      dagger.internal.i.a(view, View.class);
      return new ViewWithFragmentComponentImpl(singletonImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl, view);
    }
  }

  /**
   * Builds a fragment component under a given activity component. The fragment must be set before
   * build.
   */
  private static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.c {
    private final SingletonComponentImpl singletonImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private Fragment fragment;

    private FragmentComponentBuilder(SingletonComponentImpl singletonImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.singletonImpl = singletonImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public FragmentComponentBuilder a(Fragment fragment) {
      this.fragment = dagger.internal.i.b(fragment);
      return this;
    }

    @Override
    public FragmentComponentBase build() {
      dagger.internal.i.a(fragment, Fragment.class);
      return new FragmentComponentImpl(singletonImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }
  }

  /**
   * Builds an activity component. The activity must be set before build.
   */
  private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.a {
    private final SingletonComponentImpl singletonImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private Activity activity;

    private ActivityComponentBuilder(SingletonComponentImpl singletonImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.singletonImpl = singletonImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityComponentBuilder a(Activity activity) {
      this.activity = dagger.internal.i.b(activity);
      return this;
    }

    @Override
    public ActivityComponentBase build() {
      dagger.internal.i.a(activity, Activity.class);
      // Each activity component gets new instances of its five modules. Nothing in these modules
      // is shared across activities.
      return new ActivityComponentImpl(singletonImpl, activityRetainedComponentImpl, new via.rider.features.zoom_button.di.ZoomButtonModule(), new via.rider.features.map.di.MapModule(), new via.rider.features.navigation.NavigationModule(), new via.rider.features.payments.di.PaymentsModule(), new via.rider.features.support.di.SupportModule(), activity);
    }
  }

  /**
   * Root component. Its providers and modules are reachable from every narrower component through
   * the singletonImpl references.
   */
  private static final class SingletonComponentImpl extends SingletonComponentBase {
    private dagger.internal.j<via.rider.managers.SettingsManager> settingsManagerProvider;

    private dagger.internal.j<via.rider.features.liveactivity.manager.RideStateReader> liveActivityManagerProvider;

    private dagger.internal.j<HeartBeatPoller> heartBeatPollerProvider;

    /**
     * Declared as Object, so whatever reads it must cast the result.
     */
    private dagger.internal.j<Object> objectProvider;

    private dagger.internal.j<SharedPreferences> sharedPreferencesProvider;

    private dagger.internal.j<AnalyticsRepository> analyticsRepositoryProvider;

    private dagger.internal.j<ObjectMapper> objectMapperProvider;

    private dagger.internal.j<ABTestingRepository> abTestingRepositoryProvider;

    private dagger.internal.j<FlexityReaderApi> flexityReaderApiProvider;

    private dagger.internal.j<via.rider.features.timeslots.repo.PrescheduledTimeslotsRepository> prescheduledTimeslotsRepositoryProvider;

    /**
     * Modules are final and set once, so every provider in this component sees the same module
     * instances.
     */
    private final AppModule appModule;

    private final via.rider.account.AccountModule accountModule;

    private final via.rider.features.poi.di.PoiModule poiModule;

    private final SuggestedPoisModule suggestedPoisModule;

    /**
     * A single provider class serves many bindings, chosen by id. The id decides which object get
     * returns, so two fields holding the same id yield the same kind of object.
     */
    private static final class SwitchingProvider<T> implements dagger.internal.j<T> {
      private final SingletonComponentImpl singletonImpl;

      private final int id;

      /**
       * Builds the objects for ids 100 through 121. Ids 122 through 199 get past the dispatch in
       * get but still land in the default branch below and throw. A new binding in this range
       * needs a case here, and its id must stay below 200 or get rejects it first.
       */
      @SuppressWarnings("unchecked")
      private T createInstance() {
        switch (id) {
          // Each case calls its factory again on every invocation. Whether callers share one
          // instance depends on how the provider for that id is wrapped where it is stored.
          case 100: return (T) TripStateMachineFactory.provideTripStateMachine(getComponentModule(singletonImpl));

          case 101: return (T) via.rider.features.feedback.FeedbackDialogFactory.createFeedbackDialogManager(getFeedbackModule(singletonImpl), (CredentialsRepository) getCredentialsProvider(singletonImpl).get(), (RideRepository) getRideRepositoryProvider(singletonImpl).get(), (LastFeedbackRepository) getLastFeedbackProvider(singletonImpl).get(), (RideFeedbackSQLRepository) getRideFeedbackProvider(singletonImpl).get(), (UserHelpInfoRepository) getUserHelpInfoProvider(singletonImpl).get());

          case 102: return (T) via.rider.features.feedback.FeedbackViewModelFactory.provideFeedbackViewModel(getFeedbackModule(singletonImpl), dagger.hilt.android.internal.modules.e.a(getContextModule(singletonImpl)));

          case 103: return (T) via.rider.features.feedback.FeedbackDetailsViewModelFactory.provideFeedbackDetailsViewModel(getFeedbackModule(singletonImpl), dagger.hilt.android.internal.modules.e.a(getContextModule(singletonImpl)));

          case 104: return (T) ExceptionHandlerWrapperFactory.provideExceptionHandlerWrapper(getComponentModule(singletonImpl));

          case 105: return (T) via.rider.features.payment_methods.PaymentMethodMapperFactory.providePaymentMethodMapper(getPaymentMethodModule(singletonImpl), getResources(singletonImpl));

          case 106: return (T) via.rider.features.payment_methods.PaymentMethodsListUseCaseFactory.providePaymentMethodsListUseCase(getPaymentMethodModule(singletonImpl), (via.rider.account.data_manager.AccountManager) getAccountDataManagerProvider(singletonImpl).get());

          case 107: return (T) via.rider.features.payment_methods.PaymentMethodsSelectUseCaseFactory.providePaymentMethodsSelectUseCase(getPaymentMethodModule(singletonImpl), (via.rider.account.data_manager.AccountManager) getAccountDataManagerProvider(singletonImpl).get());

          case 108: return (T) via.rider.features.payment_methods.CurrentPaymentMethodViewModelFactory.provideCurrentPaymentMethodViewModelFactory(getPaymentMethodModule(singletonImpl), getEventBus(singletonImpl));

          case 109: return (T) HomeSearchRepoFactory.provideHomeSearchRepo(getComponentModule(singletonImpl), (CredentialsRepository) getCredentialsProvider(singletonImpl).get(), (via.rider.features.city.CityManager) getCityProvider(singletonImpl).get(), (ClientInfoProvider) getClientInfoProvider(singletonImpl).get());

          case 110: return (T) new IsTalkBackEnabledUseCase(getAppContext(singletonImpl));

          case 111: return (T) via.rider.features.feedback.FeedbackProviderFactory.provideFeedbackProvider(getFeedbackModule(singletonImpl), (RideFeedbackSQLRepository) getRideFeedbackProvider(singletonImpl).get(), (LastFeedbackRepository) getLastFeedbackProvider(singletonImpl).get(), (via.rider.features.liveactivity.manager.RideStateReader) getLiveActivityManagerProvider(singletonImpl).get());

          case 112: return (T) new via.rider.features.home_search_screen.usecase.data_sources.FocusedFieldFlowDataSource();

          case 113: return (T) via.rider.features.im_late.di.ImLateUseCaseFactory.createImLateUseCase(getImLateModule(singletonImpl), (CredentialsRepository) getCredentialsProvider(singletonImpl).get(), (ClientInfoProvider) getClientInfoProvider(singletonImpl).get(), (via.rider.features.city.CityManager) getCityProvider(singletonImpl).get());

          case 114: return (T) via.rider.features.timeslots.di.TimeslotsRepositoryFactory.provideTimeslotsRepository(getTimeslotsModule(singletonImpl), (CredentialsRepository) getCredentialsProvider(singletonImpl).get(), (ClientInfoProvider) getClientInfoProvider(singletonImpl).get());

          case 115: return (T) TravelReasonRepositoryFactory.provideTravelReasonRepository(getComponentModule(singletonImpl), dagger.hilt.android.internal.modules.e.a(getContextModule(singletonImpl)));

          case 116: return (T) PlusOneTypeRepositoryFactory.providePlusOneTypeRepository(getComponentModule(singletonImpl), dagger.hilt.android.internal.modules.e.a(getContextModule(singletonImpl)));

          case 117: return (T) via.rider.features.trip_details.TripDetailsMapperFactory.provideTripDetailsMapper(getTripDetailsModule(singletonImpl), (via.rider.features.liveactivity.manager.RideStateReader) getLiveActivityManagerProvider(singletonImpl).get(), getAppCommonHelper(singletonImpl));

          case 118: return (T) WebVerificationRepositoryFactory.provideWebVerificationRepository(getComponentModule(singletonImpl), dagger.hilt.android.internal.modules.e.a(getContextModule(singletonImpl)));

          case 119: return (T) via.rider.features.im_late.di.ImLateMapperFactory.provideImLateMapper(getImLateModule(singletonImpl), (LocalFeatureToggleRepository) getLocalFeatureToggleProvider(singletonImpl).get(), (via.rider.features.liveactivity.manager.RideStateReader) getLiveActivityManagerProvider(singletonImpl).get());

          case 120: return (T) via.rider.features.tutorial.di.TutorialFactoryProvider.create(getTutorialModule(singletonImpl));

          // The flag comes back as a primitive boolean. Boolean.valueOf boxes it so it can be cast
          // to T.
          case 121: return (T) Boolean.valueOf(getComponentModule(singletonImpl).provideFlag());

          // A case that is missing here fails at the first get for that id, not when the graph is
          // wired.
          default: throw new AssertionError(id);
        }
      }

      /**
       * Dispatch splits on id / 100. For id 121 that gives 1, so createInstance handles it and
       * matches case 121. Ids 0 through 99 give 0 and go to createBaseInstance. Java integer
       * division truncates toward zero, so ids -1 through -99 also give 0. An id of 200 or more
       * gives 2 or higher and throws AssertionError here.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // ids are grouped by hundreds, one factory method per group
        switch (id / 100) {
          case 0:
          return (T) createBaseInstance();
          case 1:
          return createInstance();
          default:
          throw new AssertionError(id);
        }
      }
    }
  }

  private static final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
    private dagger.internal.j<dagger.hilt.android.a> hiltApplicationProvider;

    private dagger.internal.j<DialogManager> dialogManagerProvider;

    private dagger.internal.j<ProposalDialogNavigator> proposalDialogNavigatorProvider;

    private dagger.internal.j<via.rider.features.accept_proposals.usecase.ProposalErrorHandler> acceptProposalUseCaseProvider;

    private dagger.internal.j<TimeslotsNavigator> timeslotsNavigatorProvider;

    private dagger.internal.j<BookingFlowNavigator> bookingFlowNavigatorProvider;

    private dagger.internal.j<IdleNavigator> idleNavigatorProvider;

    private dagger.internal.j<via.rider.features.home_search_screen.usecase.data_sources.SelectedSuggestionFlowDataSource> homeSearchSuggestionsProvider;

    private dagger.internal.j<via.rider.features.home_search_screen.usecase.data_sources.HomeSearchDataSource> homeSearchAddressDataSourceProvider;

    private dagger.internal.j<via.rider.features.home_search_screen.usecase.data_sources.HomeSearchDataSource> homeSearchFavoritesDataSourceProvider;

    private dagger.internal.j<via.rider.activities.searchingfordriver.usecase.SearchingForDriverUseCase> searchingForDriverUseCaseProvider;

    private dagger.internal.j<ProposalTermsAndConditionsRepository> proposalTermsRepositoryProvider;

    /**
     * Self-reference so this component can be passed as an argument to builders and providers.
     */
    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    private final SingletonComponentImpl singletonImpl;

    private final via.rider.features.dialogs.DialogsModule dialogsModule;

    private final via.rider.features.proposal.di.ProposalModule proposalModule;

    private final via.rider.features.timeslots.di.TimeslotsModule timeslotsModule;

    private final via.rider.features.booking_flow.di.BookingFlowModule bookingFlowModule;

    private final via.rider.features.idle.di.IdleModule idleModule;

    private final via.rider.features.home_search_screen.di.HomeSearchModule homeSearchModule;

    private final via.rider.activities.searchingfordriver.di.SearchingForDriverModule searchingForDriverModule;

    /**
     * The parameter order here differs from the order of the assignments and of initialize's
     * arguments. All the module types are distinct, so a mismatch would not compile, except where
     * two of the same type are added later.
     */
    private ActivityRetainedComponentImpl(SingletonComponentImpl singletonImpl,
        via.rider.features.booking_flow.di.BookingFlowModule bookingFlowModuleParam,
        via.rider.features.dialogs.DialogsModule dialogsModuleParam,
        via.rider.features.home_search_screen.di.HomeSearchModule homeSearchModuleParam,
        via.rider.features.idle.di.IdleModule idleModuleParam,
        via.rider.features.proposal.di.ProposalModule proposalModuleParam,
        via.rider.activities.searchingfordriver.di.SearchingForDriverModule searchingForDriverModuleParam,
        via.rider.features.timeslots.di.TimeslotsModule timeslotsModuleParam,
        dagger.hilt.android.internal.managers.g g) {
      // Module fields are assigned before initialize. The providers created there reach the
      // modules through the static getters, so the modules must already be set when a provider
      // first runs.
      this.singletonImpl = singletonImpl;
      this.dialogsModule = dialogsModuleParam;
      this.proposalModule = proposalModuleParam;
      this.timeslotsModule = timeslotsModuleParam;
      this.bookingFlowModule = bookingFlowModuleParam;
      this.idleModule = idleModuleParam;
      this.homeSearchModule = homeSearchModuleParam;
      this.searchingForDriverModule = searchingForDriverModuleParam;
      // initialize runs last in the constructor so every final field is set before any provider
      // exists.
      initialize(bookingFlowModuleParam, dialogsModuleParam, homeSearchModuleParam, idleModuleParam, proposalModuleParam, searchingForDriverModuleParam, timeslotsModuleParam, g);
    }

    /**
     * Static accessors let the static nested provider class and other components reach this
     * instance's private state. They take the component as an argument because there is no
     * enclosing instance.
     */
    static GoogleApiClient provideGoogleApiClient(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.createGoogleApiClient();
    }

    static HomeScreenFavoritesRepository provideFavoritesRepository(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.createFavoritesRepository();
    }

    static via.rider.features.home_search_screen.repo.HomeSearchRepository provideAddressRepository(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.createAddressRepository();
    }

    /**
     * Returns a raw provider, so callers must cast the result of get to
     * ProposalTermsAndConditionsRepository themselves.
     */
    static dagger.internal.j getProposalTermsRepositoryProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.proposalTermsRepositoryProvider;
    }

    static via.rider.features.booking_flow.di.BookingFlowModule getBookingFlowModule(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.bookingFlowModule;
    }

    static via.rider.features.dialogs.DialogsModule getDialogsModule(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.dialogsModule;
    }

    static via.rider.features.home_search_screen.di.HomeSearchModule getHomeSearchModule(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.homeSearchModule;
    }

    static via.rider.features.idle.di.IdleModule getIdleModule(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.idleModule;
    }

    static via.rider.features.proposal.di.ProposalModule getProposalModule(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.proposalModule;
    }

    static via.rider.activities.searchingfordriver.di.SearchingForDriverModule getSearchingForDriverModule(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.searchingForDriverModule;
    }

    static via.rider.features.timeslots.di.TimeslotsModule getTimeslotsModule(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.timeslotsModule;
    }

    /**
     * Despite its name, this returns the favorites data source provider (id 9). The address data
     * source (id 8) has its own accessor below.
     */
    static dagger.internal.j getSecondHomeSearchDataSourceProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.homeSearchFavoritesDataSourceProvider;
    }

    static dagger.internal.j getBookingFlowNavigatorProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.bookingFlowNavigatorProvider;
    }

    static dagger.internal.j getDialogManagerProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.dialogManagerProvider;
    }

    static dagger.internal.j getSearchingForDriverUseCaseProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.searchingForDriverUseCaseProvider;
    }

    static dagger.internal.j getAcceptProposalUseCaseProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.acceptProposalUseCaseProvider;
    }

    static dagger.internal.j getIdleNavigatorProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.idleNavigatorProvider;
    }

    static dagger.internal.j getHomeSearchAddressDataSourceProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.homeSearchAddressDataSourceProvider;
    }

    static dagger.internal.j getProposalDialogNavigatorProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.proposalDialogNavigatorProvider;
    }

    static dagger.internal.j getTimeslotsNavigatorProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.timeslotsNavigatorProvider;
    }

    static dagger.internal.j getHomeSearchSuggestionsProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.homeSearchSuggestionsProvider;
    }

    /**
     * A new GoogleApiClient is built on every call. Nothing here keeps the result.
     */
    private GoogleApiClient createGoogleApiClient() {
      return via.rider.features.home_search_screen.di.GoogleApiClientFactory.provideGoogleApiClient(this.homeSearchModule, SingletonComponentImpl.getAppContext(this.singletonImpl));
    }

    private HomeScreenFavoritesRepository createFavoritesRepository() {
      return via.rider.features.home_search_screen.di.HomeScreenFavoritesRepositoryFactory.provideHomeScreenFavoritesRepository(this.homeSearchModule, SingletonComponentImpl.getAppContext(this.singletonImpl));
    }

    private via.rider.features.home_search_screen.repo.HomeSearchRepository createAddressRepository() {
      // The AddressHistoryRepository is fetched from the singleton provider at call time, so this
      // repository depends on the singleton graph being ready.
      return via.rider.features.home_search_screen.di.HomeSearchRepositoryFactory.provideHomeSearchRepository(this.homeSearchModule, (AddressHistoryRepository) SingletonComponentImpl.getAddressHistoryProvider(this.singletonImpl).get());
    }

    /**
     * Returns a fresh builder on each call. Every activity component it builds shares this
     * retained component and the singleton.
     */
    @Override
    public dagger.hilt.android.internal.builders.a a() {
      return new ActivityComponentBuilder(singletonImpl, activityRetainedComponentImpl);
    }

    /**
     * Slot order matters only for the id each field receives; each id must match the case that
     * builds that field's type. Providers only read each other inside get, so their assignment
     * order does not matter here. The module parameters and g are accepted but not read in this
     * body.
     */
    private void initialize(final via.rider.features.booking_flow.di.BookingFlowModule bookingFlowModuleParam,
        final via.rider.features.dialogs.DialogsModule dialogsModuleParam,
        final via.rider.features.home_search_screen.di.HomeSearchModule homeSearchModuleParam,
        final via.rider.features.idle.di.IdleModule idleModuleParam,
        final via.rider.features.proposal.di.ProposalModule proposalModuleParam,
        final via.rider.activities.searchingfordriver.di.SearchingForDriverModule searchingForDriverModuleParam,
        final via.rider.features.timeslots.di.TimeslotsModule timeslotsModuleParam,
        final dagger.hilt.android.internal.managers.g g) {
      this.hiltApplicationProvider = dagger.internal.d.c(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 0));
      this.dialogManagerProvider = dagger.internal.d.c(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 1));
      this.proposalDialogNavigatorProvider = dagger.internal.d.c(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 2));
      this.acceptProposalUseCaseProvider = dagger.internal.d.c(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 3));
      this.timeslotsNavigatorProvider = dagger.internal.d.c(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 4));
      this.bookingFlowNavigatorProvider = dagger.internal.d.c(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 5));
      this.idleNavigatorProvider = dagger.internal.d.c(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 6));
      this.homeSearchSuggestionsProvider = dagger.internal.d.c(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 7));
      this.homeSearchAddressDataSourceProvider = dagger.internal.d.c(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 8));
      this.homeSearchFavoritesDataSourceProvider = dagger.internal.d.c(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 9));
      this.searchingForDriverUseCaseProvider = dagger.internal.d.c(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 10));
      this.proposalTermsRepositoryProvider = dagger.internal.d.c(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 11));
    }

    /**
     * Delegates to the provider in slot 0, which returns the result of the case 0 factory.
     */
    @Override
    public dagger.hilt.android.a b() {
      return this.hiltApplicationProvider.get();
    }

    /**
     * Same id-switch scheme as the singleton provider, for bindings held by the activity-retained
     * component. Each id from 0 to 11 must match the slot it is stored into in initialize.
     */
    private static final class ActivityRetainedSwitchingProvider<T> implements dagger.internal.j<T> {
      private final SingletonComponentImpl singletonImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final int id;

      ActivityRetainedSwitchingProvider(SingletonComponentImpl singletonImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.singletonImpl = singletonImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Module fields and sibling providers are read here, at the time of get, not when this
        // provider is built. Everything initialize and the constructor assign therefore has to be
        // in place before the first get.
        switch (id) {
          case 0:
          return (T) dagger.hilt.android.internal.managers.c.a();

          // The comment on each case names the bound type. The factory method name can differ from
          // it, as in case 3.
          case 1: // via.rider.features.dialog.DialogManager
          return (T) via.rider.features.dialogs.DialogManagerFactory.provideDialogManager(getDialogsModule(activityRetainedComponentImpl));

          case 2: // via.rider.features.dialog.ProposalDialogNavigator
          // The DialogManager comes from dialogManagerProvider (id 1), not from a new factory
          // call. Cases 2, 4, 5 and 6 all receive whatever that provider hands out.
          return (T) via.rider.features.proposal.di.ProposalNavigatorFactory.provideProposalNavigator(getProposalModule(activityRetainedComponentImpl), (DrawerRouter) SingletonComponentImpl.getDrawerRouterProvider(singletonImpl).get(), (DialogManager) getDialogManagerProvider(activityRetainedComponentImpl).get(), (TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonImpl).get(), SingletonComponentImpl.getResources(singletonImpl));

          case 3: // via.rider.features.accept_proposals.usecase.ProposalErrorHandler
          return (T) via.rider.features.proposal.di.ProposalStateFactory.provideProposalState(getProposalModule(activityRetainedComponentImpl));

          case 4: // via.rider.features.timeslots.navigator.TimeslotsNavigator
          return (T) via.rider.features.timeslots.di.TimeslotsNavigatorFactory.provideTimeslotsNavigator(getTimeslotsModule(activityRetainedComponentImpl), (DialogManager) getDialogManagerProvider(activityRetainedComponentImpl).get(), (TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonImpl).get(), SingletonComponentImpl.getResources(singletonImpl));

          case 5: // via.rider.features.booking_flow.BookingFlowNavigator
          return (T) via.rider.features.booking_flow.di.BookingFlowNavigatorFactory.provideBookingFlowNavigator(getBookingFlowModule(activityRetainedComponentImpl), (DialogManager) getDialogManagerProvider(activityRetainedComponentImpl).get(), (TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonImpl).get(), SingletonComponentImpl.getResources(singletonImpl));

          case 6: // via.rider.features.idle.IdleNavigator
          return (T) via.rider.features.idle.di.IdleNavigatorFactory.provideIdleNavigator(getIdleModule(activityRetainedComponentImpl), (DialogManager) getDialogManagerProvider(activityRetainedComponentImpl).get(), SingletonComponentImpl.getResources(singletonImpl));

          case 7: // via.rider.features.home_search_screen.usecase.data_sources.SelectedSuggestionFlowDataSource
          return (T) new via.rider.features.home_search_screen.usecase.data_sources.SelectedSuggestionFlowDataSource();

          // Ids 8 and 9 return the same declared type, HomeSearchDataSource, from different
          // factories. Swapping them compiles cleanly but silently swaps which data source each
          // field serves.
          case 8: // via.rider.features.home_search_screen.usecase.data_sources.HomeSearchDataSource
          // Id 8 is stored in homeSearchAddressDataSourceProvider and uses the secondary data
          // source factory.
          return (T) via.rider.features.home_search_screen.di.HomeSearchSecondaryDataSourceFactory.provideHomeSearchSecondaryDataSource(getHomeSearchModule(activityRetainedComponentImpl));

          case 9: // via.rider.features.home_search_screen.usecase.data_sources.HomeSearchDataSource
          // Id 9 is stored in homeSearchFavoritesDataSourceProvider.
          // getSecondHomeSearchDataSourceProvider returns this one.
          return (T) via.rider.features.home_search_screen.di.HomeSearchDataSourceFactory.provideHomeSearchDataSource(getHomeSearchModule(activityRetainedComponentImpl));

          case 10: // via.rider.activities.searchingfordriver.usecase.SearchingForDriverUseCase
          // provideReservationManager runs again on every call of this case. The manager is not
          // taken from a stored provider.
          return (T) via.rider.activities.searchingfordriver.di.SearchingForDriverUseCaseFactory.provideSearchingForDriverUseCase(getSearchingForDriverModule(activityRetainedComponentImpl), dagger.hilt.android.internal.modules.e.a(SingletonComponentImpl.getContextModule(singletonImpl)), ReservationManagerFactory.provideReservationManager(SingletonComponentImpl.getComponentModule(singletonImpl)));

          case 11: // via.rider.features.proposal_terms_and_conditions.repository.ProposalTermsAndConditionsRepository
          return (T) via.rider.features.proposal.di.ProposalRepositoryFactory.provideProposalTermsRepository(getProposalModule(activityRetainedComponentImpl), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(singletonImpl).get(), (via.rider.features.city.CityManager) SingletonComponentImpl.getCityProvider(singletonImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getClientInfoProvider(singletonImpl).get());

          // An id outside 0 to 11 fails only when get is called, not at construction.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Holds one provider field per view model type that the view-model component can supply.
   */
  private static final class ViewModelComponentImpl extends ViewModelComponentBase {
    private dagger.internal.j<ToolbarViewModel> toolbarViewModelProvider;

    private dagger.internal.j<TripBrokeringTermsAndConditionsViewModel> tripBrokeringTermsViewModelProvider;

    private dagger.internal.j<TripDetailsViewModel> tripDetailsViewModelProvider;

    private dagger.internal.j<TripGlobalViewModel> tripGlobalViewModel;

    private dagger.internal.j<TutorialOverlayViewModel> tutorialOverlayViewModelProvider;

    private dagger.internal.j<via.rider.features.map_debug.MapDebugViewModel> mapDebugViewModelProvider;

    private dagger.internal.j<AcceptProposalViewModel> acceptProposalViewModelProvider;

    private dagger.internal.j<AddPaymentMethodOnSignupViewModel> addPaymentMethodOnSignupViewModelProvider;

    private dagger.internal.j<AddPaymentMethodViewModel> addPaymentMethodViewModel;

    private dagger.internal.j<via.rider.features.alternative_lines.AlternativeLinesViewModel> alternativeLinesViewModel;

    private dagger.internal.j<via.rider.services.RiderServicesViewModel> servicesViewModel;

    private dagger.internal.j<CityViewModel> cityViewModel;

    private dagger.internal.j<via.rider.features.trip_details.viewmodel.TripDetailsSummaryViewModel> tripDetailsSummaryViewModelProvider;

    private dagger.internal.j<CurrentPaymentMethodViewModel> currentPaymentMethodViewModel;

    private dagger.internal.j<ExtraPassengersViewModel> extraPassengersViewModel;

    private dagger.internal.j<FavoritePickerViewModel> favoritePickerViewModelProvider;

    private dagger.internal.j<FeedbackViewModel> feedbackViewModel;

    private dagger.internal.j<FocusedFieldViewModel> focusedFieldViewModelProvider;

    private dagger.internal.j<HistoryListViewModel> historyListViewModelProvider;

    private dagger.internal.j<HomePrescheduleTimeslotsViewModel> homePrescheduleTimeslotsViewModel;

    private dagger.internal.j<HomeScreenPassengersViewModel> homeScreenPassengersViewModel;

    private dagger.internal.j<ImLateViewModel> imLateViewModelProvider;

    private dagger.internal.j<InfoViewsViewModel> infoViewsViewModel;

    private dagger.internal.j<InterModalBannerViewModel> interModalBannerViewModelProvider;

    private dagger.internal.j<InteractionsViewModel> interactionsViewModelProvider;

    private dagger.internal.j<LegacyTripDetailsZoomButtonViewModel> legacyTripDetailsZoomButtonViewModelProvider;

    private dagger.internal.j<via.rider.activities.nextrides.NextRidesViewModel> nextRidesViewModelProvider;

    private dagger.internal.j<PoiViewModel> poiViewModelProvider;

    private dagger.internal.j<PrescheduleTimeslotsViewModel> prescheduleTimeslotsViewModelProvider;

    private dagger.internal.j<PrescheduleViewModel> prescheduleViewModelProvider;

    private dagger.internal.j<via.rider.features.proposal.ui.ProposalViewModel> proposalViewModelProvider;

    private dagger.internal.j<ReselectTimeslotViewModel> reselectTimeslotViewModelProvider;

    private dagger.internal.j<SchedulerButtonViewModel> schedulerButtonViewModelProvider;

    private dagger.internal.j<SearchingForDriverViewModel> searchingForDriverViewModelProvider;

    private dagger.internal.j<via.rider.features.debug.settings.DebugSettingsViewModel> debugSettingsViewModelProvider;

    private dagger.internal.j<via.rider.features.share_my_ride.viewmodel.ShareMyRideViewModel> shareMyRideViewModelProvider;

    private dagger.internal.j<SplashViewModel> splashViewModelProvider;

    private dagger.internal.j<SubServicesViewModel> subServicesViewModel;

    private dagger.internal.j<SuggestionsListViewModel> suggestionsListViewModelProvider;
  }
}
