package via.rider;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.SavedStateHandle;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.internal.Preconditions;
import via.rider.account.data_manager.AccountManager;
import via.rider.activities.MapActivityKt;
import via.rider.activities.MapActivityMembersInjector;
import via.rider.activities.MapActivityMembersInjector2;
import via.rider.activities.ProfileActivity;
import via.rider.activities.ProfileActivity_MembersInjector;
import via.rider.activities.RideCreditActivity;
import via.rider.activities.RideCreditMembersInjector;
import via.rider.activities.RiderMembersInjector;
import via.rider.activities.multileg.MultiLegRepository;
import via.rider.activities.multileg.MultilegRouteActivity;
import via.rider.activities.nextrides.MyNextJourneysActivity;
import via.rider.activities.nextrides.MyNextJourneysMembersInjector;
import via.rider.activities.searchingfordriver.SearchingForDriverActivity;
import via.rider.activities.searchingfordriver.SearchingForDriverMembersInjector;
import via.rider.activities.support.BaseSupportActivityMembersInjector;
import via.rider.activities.tickets.RemoteTicketsActivity;
import via.rider.activities.tickets.RemoteTicketsActivity_MembersInjector;
import via.rider.analytics.usecase.AnalyticsTracker;
import via.rider.components.timepicker.ProposalPreschedulingView;
import via.rider.features.accept_proposals.usecase.ProposalErrorHandler;
import via.rider.features.cancellation.use_case.CancellationUseCase;
import via.rider.features.city.CityManager;
import via.rider.features.common.accessibility.AccessibilityVisibilityHelper;
import via.rider.features.common.drawer.DrawerRouter;
import via.rider.features.common.repository.RiderConfigurationRepository;
import via.rider.features.consent_manager.RiderConsentStatusRepositoryFactory;
import via.rider.features.delete_account.repository.DeleteAccountRepository;
import via.rider.features.dialog.DialogManager;
import via.rider.features.dialog.ProposalDialogNavigator;
import via.rider.features.dialogs.DialogsFactory;
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository;
import via.rider.features.feedback.FeedbackDialogManager;
import via.rider.features.history.HistoryListUseCaseFactory;
import via.rider.features.history.details.RideHistoryDetailsActivity;
import via.rider.features.history.details.RideHistoryDetailsActivity_MembersInjector;
import via.rider.features.home_search_screen.usecase.data_sources.HomeSearchDataSource;
import via.rider.features.home_search_screen.usecase.data_sources.RideResetFlowDataSource;
import via.rider.features.liveactivity.manager.CurrentRideStateManager;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.features.map.di.MapModule;
import via.rider.features.navigation.NavigationFactory;
import via.rider.features.navigation.NavigationModule;
import via.rider.features.navigation_drawer.NavDrawerManager;
import via.rider.features.payments.di.PaymentsModule2;
import via.rider.features.payments.providers.BraintreePaymentClient;
import via.rider.features.payments.providers.PaymentClientsContainer;
import via.rider.features.payments.usecase.ConfirmPaymentUseCase;
import via.rider.features.proposal.di.ProposalFlowsHandlerFactory;
import via.rider.features.support.di.SupportModule;
import via.rider.features.timeslots.navigator.TimeslotsNavigator;
import via.rider.features.trip_details.di.ZoomHandlingModule;
import via.rider.features.van_route.VanRouteRepository;
import via.rider.features.zoom_button.di.ZoomButtonModule;
import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.managers.HeartBeatPoller;
import via.rider.managers.SettingsManager;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.repository.LocalRiderConfigurationRepository;
import via.rider.repository.LoginEmailRepository;
import via.rider.repository.MainActionsRepository;
import via.rider.repository.NewViaPassRepository;
import via.rider.repository.RideDetailsRepository;
import via.rider.repository.RideProposalRepository;
import via.rider.repository.RideRepository;
import via.rider.repository.ShareConfigurationRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.repository.UserPhotoRepository;

/** A generated component for Hilt. */
public final class DaggerViaRiderComponent {

  /**
   * Per-view scope that holds only references to its parent components; it adds no bindings of its
   * own, so any view-scoped dependency has to be declared before anything here can supply it.
   */
  private static final class ViewComponentImpl extends ZCC_ViewComponent {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    /**
     * Self reference kept so nested factories can point back at this scope without capturing the
     * enclosing instance implicitly.
     */
    private final ViewComponentImpl viewComponentImpl = this;

    /**
     * The view argument is accepted but not stored, so nothing in this scope can hand out the View
     * itself; a binding that needs it requires the field to be kept.
     */
    private ViewComponentImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, View viewParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;


    }

    /**
     * Injection into ProposalPreschedulingView is a no-op: the view has no injected members at
     * this scope, so calling this leaves every field untouched.
     */
    @Override
    public void bindPreschedulingView(ProposalPreschedulingView proposalPreschedulingView) {
    }
  }

  /**
   * View scope nested under a fragment; it chains four parents so lookups can fall through
   * singleton, retained, activity and fragment scopes in that order.
   */
  private static final class ViewWithFragmentComponentImpl extends ZCC_ViewWithFragmentComponent {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    /**
     * Self reference for nested factories, same as in the plain view scope.
     */
    private final ViewWithFragmentComponentImpl viewWithFragmentComponentImpl = this;

    /**
     * As with the plain view scope, the view argument is dropped after construction.
     */
    private ViewWithFragmentComponentImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl,
        View viewParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;


    }
  }

  /**
   * Builds a per-ViewModel scope; both the SavedStateHandle and the ViewModelLifecycle must be set
   * before build, or it fails.
   */
  private static final class ViewModelComponentBuilder implements via.rider.ViewModelComponentBuilder {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle hiltComponentContext;

    private ViewModelComponentBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    /**
     * Rejects null right away, so a missing handle surfaces at the call site rather than later
     * inside build.
     */
    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    /**
     * Same early null check for the lifecycle owner.
     */
    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle owner) {
      this.hiltComponentContext = Preconditions.checkNotNull(owner);
      return this;
    }

    /**
     * The two requirement checks run before construction, so a builder that skipped either setter
     * throws instead of yielding a half-built scope.
     */
    @Override
    public ZCC_ViewModelComponent build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(hiltComponentContext, ViewModelLifecycle.class);
      // New module instances are made on every build, so each ViewModel scope gets its own
      // HistoryListUseCaseFactory and ZoomHandlingModule, and state kept in them is never shared
      // between ViewModels.
      return new ViewModelComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, new HistoryListUseCaseFactory(), new ZoomHandlingModule(), savedStateHandle, hiltComponentContext);
    }
  }

  /**
   * Builder for the activity-level view scope; the view is the only required input.
   */
  private static final class ViewComponentBuilder implements via.rider.ViewComponentBuilder {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private View view;

    private ViewComponentBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    /**
     * Null is refused here, so build's requirement check can only trip when this setter was never
     * called.
     */
    @Override
    public ViewComponentBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    /**
     * Fails if view was never set; otherwise it hands the three parent scopes down unchanged.
     */
    @Override
    public ZCC_ViewComponent build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, view);
    }
  }

  /**
   * Builder for a view scope hosted inside a fragment; it needs the fragment scope as well as the
   * activity scope.
   */
  private static final class ViewWithFragmentComponentBuilder implements via.rider.ViewWithFragmentComponentBuilder {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    private View view;

    private ViewWithFragmentComponentBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
    }

    @Override
    public ViewWithFragmentComponentBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    /**
     * Same requirement check as the plain view builder, then passes the fragment scope along as a
     * fourth parent.
     */
    @Override
    public ZCC_ViewWithFragmentComponent build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl, view);
    }
  }

  /**
   * Builder for a fragment scope; the fragment is required and is checked for null on entry.
   */
  private static final class FragmentComponentBuilder implements via.rider.FragmentComponentBuilder {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private Fragment fragment;

    private FragmentComponentBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    /**
     * Fails if fragment was never set; the new scope is tied to this builder's activity scope.
     */
    @Override
    public ZC_FragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }
  }

  /**
   * Builder for the activity scope; the activity is required.
   */
  private static final class ActivityComponentBuilder implements via.rider.ActivityComponentBuilder {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private Activity activity;

    private ActivityComponentBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    /**
     * Five module instances are created fresh on each build, so every activity scope holds its own
     * ZoomButtonModule, MapModule, NavigationModule, PaymentsModule2 and SupportModule.
     */
    @Override
    public ZC_ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, new ZoomButtonModule(), new MapModule(), new NavigationModule(), new PaymentsModule2(), new SupportModule(), activity);
    }
  }

  /**
   * Activity scope. It caches several PaymentClientsContainer providers under separate fields, and
   * each injector picks a specific one, so those fields are not interchangeable.
   */
  private static final class ActivityComponentImpl extends ZC_ActivityComponent {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Kept as a field because the map injector builds its navigation router from this module on
     * every injection.
     */
    private final NavigationModule navigationModule;

    /**
     * Separate providers of the same container type; which field an activity reads decides which
     * container it gets.
     */
    private dagger.internal.Provider<PaymentClientsContainer> paymentClientFProvider;

    private dagger.internal.Provider<PaymentClientsContainer> paymentClientFAltProvider;

    private dagger.internal.Provider<BraintreePaymentClient> braintreeClientProvider2;

    private dagger.internal.Provider<PaymentClientsContainer> paymentClientFBackupProvider;

    private dagger.internal.Provider<FragmentActivity> fragmentActivityProvider;

    private dagger.internal.Provider<HomeSearchDataSource> homeSearchDataSourceProvider;

    private dagger.internal.Provider<PaymentClientsContainer> paymentClientFExtraProvider;

    /**
     * Fills a map activity field by field. The shared base members go first, then the
     * MapActivityMembersInjector2 members, then the MapActivityMembersInjector members. The order
     * matters because both injectors set a proposal use case, a proposal dialog navigator and a
     * home search data source, and for each pair the later call is the one whose value stays.
     */
    @CanIgnoreReturnValue
    private MapActivityKt injectMapActivity2(MapActivityKt instance) {
      // Every singleton lookup casts the result of get, so a binding registered with the wrong
      // type fails here with ClassCastException instead of at compile time.
      RiderMembersInjector.injectCityManager(instance, (CityManager) SingletonComponentImpl.cityManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, (SettingsManager) SingletonComponentImpl.settingsManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, (CredentialsRepository) SingletonComponentImpl.credentialsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, (RideRepository) SingletonComponentImpl.rideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, (LoginEmailRepository) SingletonComponentImpl.loginEmailRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, (NewViaPassRepository) SingletonComponentImpl.newViaPassRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, (LocalFeatureToggleRepository) SingletonComponentImpl.localFeatureToggleRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, (RideDetailsRepository) SingletonComponentImpl.rideDetailsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, (RiderConfigurationRepository) SingletonComponentImpl.riderConfigurationRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, (LocalRiderConfigurationRepository) SingletonComponentImpl.localRiderConfigurationRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, (MainActionsRepository) SingletonComponentImpl.mainActionsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, (UserPhotoRepository) SingletonComponentImpl.userPhotoRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, (UserHelpInfoRepository) SingletonComponentImpl.userHelpInfoRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, (AnalyticsTracker) SingletonComponentImpl.analyticsTrackerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, (AccountManager) SingletonComponentImpl.accountManagerProvider(singletonComponentImpl).get());
      // The dialog manager comes from the retained scope, not the singleton scope, so it lasts
      // across configuration changes of this activity but not beyond it.
      RiderMembersInjector.injectDialogManager(instance, (DialogManager) ActivityRetainedComponentImpl.getDialogManager(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, (ShareConfigurationRepository) SingletonComponentImpl.shareConfigurationRepositoryProvider(singletonComponentImpl).get());
      // The consent repository is built by a static factory on every injection, not taken from a
      // cached provider, so each activity gets its own instance.
      MapActivityMembersInjector2.injectConsentStatus(instance, RiderConsentStatusRepositoryFactory.provide(SingletonComponentImpl.consentStatusProvider(singletonComponentImpl)));
      MapActivityMembersInjector2.injectLiveActivityManager(instance, (RideStateReader) SingletonComponentImpl.rideStateReaderProvider(singletonComponentImpl).get());
      MapActivityMembersInjector2.injectAppManager(instance, (HeartBeatPoller) SingletonComponentImpl.heartBeatPollerProvider(singletonComponentImpl).get());
      MapActivityMembersInjector2.injectDrawerRouter(instance, (DrawerRouter) SingletonComponentImpl.drawerRouterProvider(singletonComponentImpl).get());
      MapActivityMembersInjector2.injectAccessibilityVisibilityHelper(instance, (AccessibilityVisibilityHelper) SingletonComponentImpl.accessibilityVisibilityHelperProvider(singletonComponentImpl).get());
      // The zoom button use case is created freshly for each injection.
      MapActivityMembersInjector2.injectZoomButtonUseCase(instance, createZoomButtonUseCase());
      MapActivityMembersInjector2.injectMultiLegRepository(instance, (MultiLegRepository) SingletonComponentImpl.multiLegRepositoryProvider(singletonComponentImpl).get());
      MapActivityMembersInjector2.injectVanRouteUseCase(instance, (VanRouteRepository) SingletonComponentImpl.vanRouteRepositoryProvider(singletonComponentImpl).get());
      // The map activity uses the backup container provider, while the ticket and ride credit
      // activities each read a different one.
      MapActivityMembersInjector2.injectPaymentProvider(instance, this.paymentClientFBackupProvider.get());
      MapActivityMembersInjector2.injectConfirmPaymentUseCase(instance, (ConfirmPaymentUseCase) SingletonComponentImpl.confirmPaymentUseCaseProvider(singletonComponentImpl).get());
      MapActivityMembersInjector2.injectSupportInteractor(instance, createSupportCoordinator());
      // Sets a home search source typed as RideResetFlowDataSource; a later call in this method
      // sets the home search source again with a HomeSearchDataSource.
      MapActivityMembersInjector2.injectHomeSearchDataSource(instance, (RideResetFlowDataSource) SingletonComponentImpl.rideResetFlowDataSourceProvider(singletonComponentImpl).get());
      MapActivityMembersInjector2.injectNavDrawerManager(instance, (NavDrawerManager) SingletonComponentImpl.navDrawerManagerProvider(singletonComponentImpl).get());
      // A navigation router is built from the kept module on every injection.
      MapActivityMembersInjector2.injectNavigationRouter(instance, NavigationFactory.provide(this.navigationModule));
      // Built from the retained scope's dialogs module, so its lifetime is tied to that module
      // rather than to this activity.
      MapActivityMembersInjector2.injectCommonUseCase(instance, DialogsFactory.provide(ActivityRetainedComponentImpl.getDialogsModule(activityRetainedComponentImpl)));
      MapActivityMembersInjector2.injectStateMachineDrawerAdapter(instance, createDrawerAdapter());
      MapActivityMembersInjector2.injectProposalDialogNavigator(instance, (ProposalDialogNavigator) ActivityRetainedComponentImpl.getProposalDialogNavigator(activityRetainedComponentImpl).get());
      // Sets the proposal use case from the retained scope; a later call in this method sets the
      // proposal use case again.
      MapActivityMembersInjector2.injectProposalUseCase(instance, (ProposalErrorHandler) ActivityRetainedComponentImpl.getAcceptProposalUseCase(activityRetainedComponentImpl).get());
      MapActivityMembersInjector2.injectFeedbackDialogManager(instance, (FeedbackDialogManager) SingletonComponentImpl.feedbackDialogManagerProvider(singletonComponentImpl).get());
      // Runs after the injector-2 proposal members, so these later values are the ones that remain
      // on the instance.
      MapActivityMembersInjector.injectProposalUseCase(instance, createProposalDialogUseCase());
      MapActivityMembersInjector.injectProposalDialogNavigator(instance, (ProposalDialogNavigator) ActivityRetainedComponentImpl.getProposalDialogNavigator(activityRetainedComponentImpl).get());
      MapActivityMembersInjector.injectTimeslotsNavigator(instance, (TimeslotsNavigator) ActivityRetainedComponentImpl.getTimeslotsNavigator(activityRetainedComponentImpl).get());
      // Uses this scope's cached provider, unlike the earlier home search source, which comes from
      // the singleton scope.
      MapActivityMembersInjector.injectHomeSearchDataSource(instance, homeSearchDataSourceProvider.get());
      // A proposal flows handler is built on each injection from the singleton's proposal module.
      MapActivityMembersInjector.injectProposalFlowsHandler(instance, ProposalFlowsHandlerFactory.provide(SingletonComponentImpl.getProposalModule(singletonComponentImpl)));
      MapActivityMembersInjector.injectListenForSubServiceUseCase(instance, createSubServiceMapBrowseUseCase());
      return instance;
    }

    /**
     * This activity receives only the shared base members.
     */
    @CanIgnoreReturnValue
    private MultilegRouteActivity injectMultilegRouteActivity2(MultilegRouteActivity instance) {
      RiderMembersInjector.injectCityManager(instance, (CityManager) SingletonComponentImpl.cityManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, (SettingsManager) SingletonComponentImpl.settingsManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, (CredentialsRepository) SingletonComponentImpl.credentialsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, (RideRepository) SingletonComponentImpl.rideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, (LoginEmailRepository) SingletonComponentImpl.loginEmailRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, (NewViaPassRepository) SingletonComponentImpl.newViaPassRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, (LocalFeatureToggleRepository) SingletonComponentImpl.localFeatureToggleRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, (RideDetailsRepository) SingletonComponentImpl.rideDetailsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, (RiderConfigurationRepository) SingletonComponentImpl.riderConfigurationRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, (LocalRiderConfigurationRepository) SingletonComponentImpl.localRiderConfigurationRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, (MainActionsRepository) SingletonComponentImpl.mainActionsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, (UserPhotoRepository) SingletonComponentImpl.userPhotoRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, (UserHelpInfoRepository) SingletonComponentImpl.userHelpInfoRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, (AnalyticsTracker) SingletonComponentImpl.analyticsTrackerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, (AccountManager) SingletonComponentImpl.accountManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, (DialogManager) ActivityRetainedComponentImpl.getDialogManager(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, (ShareConfigurationRepository) SingletonComponentImpl.shareConfigurationRepositoryProvider(singletonComponentImpl).get());
      return instance;
    }

    /**
     * Shared base members, then the cancellation use case and the ride state reader.
     */
    @CanIgnoreReturnValue
    private MyNextJourneysActivity injectMyNextJourneysActivity2(MyNextJourneysActivity instance) {
      RiderMembersInjector.injectCityManager(instance, (CityManager) SingletonComponentImpl.cityManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, (SettingsManager) SingletonComponentImpl.settingsManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, (CredentialsRepository) SingletonComponentImpl.credentialsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, (RideRepository) SingletonComponentImpl.rideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, (LoginEmailRepository) SingletonComponentImpl.loginEmailRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, (NewViaPassRepository) SingletonComponentImpl.newViaPassRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, (LocalFeatureToggleRepository) SingletonComponentImpl.localFeatureToggleRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, (RideDetailsRepository) SingletonComponentImpl.rideDetailsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, (RiderConfigurationRepository) SingletonComponentImpl.riderConfigurationRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, (LocalRiderConfigurationRepository) SingletonComponentImpl.localRiderConfigurationRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, (MainActionsRepository) SingletonComponentImpl.mainActionsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, (UserPhotoRepository) SingletonComponentImpl.userPhotoRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, (UserHelpInfoRepository) SingletonComponentImpl.userHelpInfoRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, (AnalyticsTracker) SingletonComponentImpl.analyticsTrackerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, (AccountManager) SingletonComponentImpl.accountManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, (DialogManager) ActivityRetainedComponentImpl.getDialogManager(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, (ShareConfigurationRepository) SingletonComponentImpl.shareConfigurationRepositoryProvider(singletonComponentImpl).get());
      MyNextJourneysMembersInjector.injectCancellationUseCase(instance, (CancellationUseCase) SingletonComponentImpl.cancellationUseCaseProvider(singletonComponentImpl).get());
      MyNextJourneysMembersInjector.injectRideStateReader(instance, (RideStateReader) SingletonComponentImpl.rideStateReaderProvider(singletonComponentImpl).get());
      return instance;
    }

    /**
     * Shared base members, then account deletion and the ride state reader.
     */
    @CanIgnoreReturnValue
    private ProfileActivity injectProfileActivity2(ProfileActivity instance) {
      RiderMembersInjector.injectCityManager(instance, (CityManager) SingletonComponentImpl.cityManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, (SettingsManager) SingletonComponentImpl.settingsManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, (CredentialsRepository) SingletonComponentImpl.credentialsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, (RideRepository) SingletonComponentImpl.rideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, (LoginEmailRepository) SingletonComponentImpl.loginEmailRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, (NewViaPassRepository) SingletonComponentImpl.newViaPassRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, (LocalFeatureToggleRepository) SingletonComponentImpl.localFeatureToggleRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, (RideDetailsRepository) SingletonComponentImpl.rideDetailsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, (RiderConfigurationRepository) SingletonComponentImpl.riderConfigurationRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, (LocalRiderConfigurationRepository) SingletonComponentImpl.localRiderConfigurationRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, (MainActionsRepository) SingletonComponentImpl.mainActionsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, (UserPhotoRepository) SingletonComponentImpl.userPhotoRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, (UserHelpInfoRepository) SingletonComponentImpl.userHelpInfoRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, (AnalyticsTracker) SingletonComponentImpl.analyticsTrackerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, (AccountManager) SingletonComponentImpl.accountManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, (DialogManager) ActivityRetainedComponentImpl.getDialogManager(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, (ShareConfigurationRepository) SingletonComponentImpl.shareConfigurationRepositoryProvider(singletonComponentImpl).get());
      ProfileActivity_MembersInjector.injectDeleteAccountRepository(instance, (DeleteAccountRepository) SingletonComponentImpl.deleteAccountRepositoryProvider(singletonComponentImpl).get());
      ProfileActivity_MembersInjector.injectRideStateReader(instance, (RideStateReader) SingletonComponentImpl.rideStateReaderProvider(singletonComponentImpl).get());
      return instance;
    }

    /**
     * Shared base members, then payment members; the container comes from the primary payment
     * provider field.
     */
    @CanIgnoreReturnValue
    private RemoteTicketsActivity injectRemoteTicketsActivity2(RemoteTicketsActivity instance) {
      RiderMembersInjector.injectCityManager(instance, (CityManager) SingletonComponentImpl.cityManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, (SettingsManager) SingletonComponentImpl.settingsManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, (CredentialsRepository) SingletonComponentImpl.credentialsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, (RideRepository) SingletonComponentImpl.rideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, (LoginEmailRepository) SingletonComponentImpl.loginEmailRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, (NewViaPassRepository) SingletonComponentImpl.newViaPassRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, (LocalFeatureToggleRepository) SingletonComponentImpl.localFeatureToggleRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, (RideDetailsRepository) SingletonComponentImpl.rideDetailsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, (RiderConfigurationRepository) SingletonComponentImpl.riderConfigurationRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, (LocalRiderConfigurationRepository) SingletonComponentImpl.localRiderConfigurationRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, (MainActionsRepository) SingletonComponentImpl.mainActionsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, (UserPhotoRepository) SingletonComponentImpl.userPhotoRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, (UserHelpInfoRepository) SingletonComponentImpl.userHelpInfoRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, (AnalyticsTracker) SingletonComponentImpl.analyticsTrackerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, (AccountManager) SingletonComponentImpl.accountManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, (DialogManager) ActivityRetainedComponentImpl.getDialogManager(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, (ShareConfigurationRepository) SingletonComponentImpl.shareConfigurationRepositoryProvider(singletonComponentImpl).get());
      RemoteTicketsActivity_MembersInjector.injectPaymentClientsContainer(instance, paymentClientFProvider.get());
      RemoteTicketsActivity_MembersInjector.injectConfirmPaymentUseCase(instance, (ConfirmPaymentUseCase) SingletonComponentImpl.confirmPaymentUseCaseProvider(singletonComponentImpl).get());
      // The tickets navigator is created freshly for each injection.
      RemoteTicketsActivity_MembersInjector.injectTicketsNavigator(instance, createTicketsNavigator());
      return instance;
    }

    /**
     * Shared base members, then payment members; the container comes from the extra provider
     * field, so it may differ from what the tickets and map screens get.
     */
    @CanIgnoreReturnValue
    private RideCreditActivity injectRideCreditActivity2(RideCreditActivity instance) {
      RiderMembersInjector.injectCityManager(instance, (CityManager) SingletonComponentImpl.cityManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, (SettingsManager) SingletonComponentImpl.settingsManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, (CredentialsRepository) SingletonComponentImpl.credentialsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, (RideRepository) SingletonComponentImpl.rideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, (LoginEmailRepository) SingletonComponentImpl.loginEmailRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, (NewViaPassRepository) SingletonComponentImpl.newViaPassRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, (LocalFeatureToggleRepository) SingletonComponentImpl.localFeatureToggleRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, (RideDetailsRepository) SingletonComponentImpl.rideDetailsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, (RiderConfigurationRepository) SingletonComponentImpl.riderConfigurationRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, (LocalRiderConfigurationRepository) SingletonComponentImpl.localRiderConfigurationRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, (MainActionsRepository) SingletonComponentImpl.mainActionsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, (UserPhotoRepository) SingletonComponentImpl.userPhotoRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, (UserHelpInfoRepository) SingletonComponentImpl.userHelpInfoRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, (AnalyticsTracker) SingletonComponentImpl.analyticsTrackerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, (AccountManager) SingletonComponentImpl.accountManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, (DialogManager) ActivityRetainedComponentImpl.getDialogManager(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, (ShareConfigurationRepository) SingletonComponentImpl.shareConfigurationRepositoryProvider(singletonComponentImpl).get());
      RideCreditMembersInjector.injectPaymentClientsContainer(instance, paymentClientFExtraProvider.get());
      RideCreditMembersInjector.injectConfirmPaymentUseCase(instance, (ConfirmPaymentUseCase) SingletonComponentImpl.confirmPaymentUseCaseProvider(singletonComponentImpl).get());
      return instance;
    }

    /**
     * Shared base members, then the support base members, then the history-details member, so
     * anything the support base relies on is set before the subclass field.
     */
    @CanIgnoreReturnValue
    private RideHistoryDetailsActivity injectRideHistoryDetailsActivity2(
        RideHistoryDetailsActivity instance) {
      RiderMembersInjector.injectCityManager(instance, (CityManager) SingletonComponentImpl.cityManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, (SettingsManager) SingletonComponentImpl.settingsManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, (CredentialsRepository) SingletonComponentImpl.credentialsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, (RideRepository) SingletonComponentImpl.rideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, (LoginEmailRepository) SingletonComponentImpl.loginEmailRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, (NewViaPassRepository) SingletonComponentImpl.newViaPassRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, (LocalFeatureToggleRepository) SingletonComponentImpl.localFeatureToggleRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, (RideDetailsRepository) SingletonComponentImpl.rideDetailsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, (RiderConfigurationRepository) SingletonComponentImpl.riderConfigurationRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, (LocalRiderConfigurationRepository) SingletonComponentImpl.localRiderConfigurationRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, (MainActionsRepository) SingletonComponentImpl.mainActionsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, (UserPhotoRepository) SingletonComponentImpl.userPhotoRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, (UserHelpInfoRepository) SingletonComponentImpl.userHelpInfoRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, (AnalyticsTracker) SingletonComponentImpl.analyticsTrackerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, (AccountManager) SingletonComponentImpl.accountManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, (DialogManager) ActivityRetainedComponentImpl.getDialogManager(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, (ShareConfigurationRepository) SingletonComponentImpl.shareConfigurationRepositoryProvider(singletonComponentImpl).get());
      // A support coordinator and a support configuration are each created freshly per injection.
      BaseSupportActivityMembersInjector.injectSupportInteractor(instance, createSupportCoordinator());
      BaseSupportActivityMembersInjector.injectRideStateReader(instance, (RideStateReader) SingletonComponentImpl.rideStateReaderProvider(singletonComponentImpl).get());
      BaseSupportActivityMembersInjector.injectSupportConfiguration(instance, createSupportConfiguration());
      RideHistoryDetailsActivity_MembersInjector.injectGetHistoryEventLogoInfoUseCase(instance, SingletonComponentImpl.getHistoryEventLogoInfoUseCase(singletonComponentImpl));
      return instance;
    }

    /**
     * Shared base members, then the driver-search members; the event bus comes from a direct
     * getter, not a provider.
     */
    @CanIgnoreReturnValue
    private SearchingForDriverActivity injectSearchingForDriverActivity2(
        SearchingForDriverActivity instance) {
      RiderMembersInjector.injectCityManager(instance, (CityManager) SingletonComponentImpl.cityManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, (SettingsManager) SingletonComponentImpl.settingsManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, (CredentialsRepository) SingletonComponentImpl.credentialsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, (RideRepository) SingletonComponentImpl.rideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, (LoginEmailRepository) SingletonComponentImpl.loginEmailRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, (NewViaPassRepository) SingletonComponentImpl.newViaPassRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, (LocalFeatureToggleRepository) SingletonComponentImpl.localFeatureToggleRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, (RideDetailsRepository) SingletonComponentImpl.rideDetailsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, (RiderConfigurationRepository) SingletonComponentImpl.riderConfigurationRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, (LocalRiderConfigurationRepository) SingletonComponentImpl.localRiderConfigurationRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, (MainActionsRepository) SingletonComponentImpl.mainActionsRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, (UserPhotoRepository) SingletonComponentImpl.userPhotoRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, (UserHelpInfoRepository) SingletonComponentImpl.userHelpInfoRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, (AnalyticsTracker) SingletonComponentImpl.analyticsTrackerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, (AccountManager) SingletonComponentImpl.accountManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, (DialogManager) ActivityRetainedComponentImpl.getDialogManager(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, (ShareConfigurationRepository) SingletonComponentImpl.shareConfigurationRepositoryProvider(singletonComponentImpl).get());
      SearchingForDriverMembersInjector.injectExtraPassengersRepository(instance, (ExtraPassengersRepository) SingletonComponentImpl.extraPassengersRepositoryProvider(singletonComponentImpl).get());
      SearchingForDriverMembersInjector.injectRideProposalRepository(instance, (RideProposalRepository) SingletonComponentImpl.rideProposalRepositoryProvider(singletonComponentImpl).get());
      SearchingForDriverMembersInjector.injectRideStateReader(instance, (RideStateReader) SingletonComponentImpl.rideStateReaderProvider(singletonComponentImpl).get());
      SearchingForDriverMembersInjector.injectCurrentRideStateManager(instance, (CurrentRideStateManager) SingletonComponentImpl.currentRideStateManagerProvider(singletonComponentImpl).get());
      SearchingForDriverMembersInjector.injectHeartBeatPoller(instance, (HeartBeatPoller) SingletonComponentImpl.heartBeatPollerProvider(singletonComponentImpl).get());
      SearchingForDriverMembersInjector.injectEventBus(instance, SingletonComponentImpl.getEventBus(singletonComponentImpl));
      SearchingForDriverMembersInjector.injectExceptionHandlerWrapper(instance, (ExceptionHandlerWrapper) SingletonComponentImpl.exceptionHandlerWrapperProvider(singletonComponentImpl).get());
      // A search use case is created freshly for each injection.
      SearchingForDriverMembersInjector.injectSearchingForDriverUseCase(instance, createSearchingForDriverUseCase());
      return instance;
    }
  }
}
