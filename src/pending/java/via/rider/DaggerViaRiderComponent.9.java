package via.rider;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.SavedStateHandle;

import com.braintreepayments.api.ClientTokenProvider;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import dagger.hilt.android.ViewModelLifecycle;
import via.rider.FragmentComponentBuilder;
import via.rider.ViewComponentBuilder;
import via.rider.ViewModelComponentBuilder;
import via.rider.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.internal.Provider;
import via.rider.activities.BaseMapActivityMembersInjector;
import via.rider.activities.BasePaymentActivity;
import via.rider.activities.BasePaymentMethodsActivity;
import via.rider.activities.BasePaymentMethodsActivityMembersInjector;
import via.rider.activities.BaseRiderActivity;
import via.rider.activities.CommonBaseMapActivity;
import via.rider.activities.EditAccountInfoActivity;
import via.rider.activities.EditAccountInfoMembersInjector;
import via.rider.activities.EditPaymentMethodsActivity;
import via.rider.activities.EditPaymentMethodsMembersInjector;
import via.rider.activities.EnterVerificationCodeActivity;
import via.rider.activities.LoginActivity;
import via.rider.activities.MapActivityKt;
import via.rider.activities.ProfileActivity;
import via.rider.activities.RideCreditActivity;
import via.rider.activities.RiderMembersInjector;
import via.rider.activities.StreetViewActivity;
import via.rider.activities.ViaPassActivity;
import via.rider.activities.favorite.search.FavoritePickerActivity;
import via.rider.activities.multileg.MultilegRouteActivity;
import via.rider.activities.nextrides.MyNextJourneysActivity;
import via.rider.activities.searchingfordriver.SearchingForDriverActivity;
import via.rider.activities.support.BaseSupportActivity;
import via.rider.activities.support.BaseSupportActivityMembersInjector;
import via.rider.activities.support.SupportActionActivity;
import via.rider.activities.support.SupportCenterActivity;
import via.rider.components.timepicker.ProposalPreschedulingView;
import via.rider.features.authentication.login.LoginUseCase;
import via.rider.features.booking_flow.BookingFlowNavigator;
import via.rider.features.dialog.DialogManager;
import via.rider.features.dialog.ProposalDialogNavigator;
import via.rider.features.history.HistoryListUseCaseFactory;
import via.rider.features.history.details.RideHistoryDetailsActivity;
import via.rider.features.history.list.presentation.HistoryActivity;
import via.rider.features.home_search_screen.usecase.data_sources.HomeSearchDataSource;
import via.rider.features.idle.IdleNavigator;
import via.rider.features.map.di.MapModule;
import via.rider.features.navigation.NavigationModule;
import via.rider.features.payments.di.PaymentsModule2;
import via.rider.features.payments.providers.AdyenPaymentClient;
import via.rider.features.payments.providers.BraintreePaymentClient;
import via.rider.features.payments.providers.CardPaymentClient;
import via.rider.features.payments.providers.CheckoutPaymentClient;
import via.rider.features.payments.providers.CreditGuardPaymentClient;
import via.rider.features.payments.providers.GatewayPaymentClient;
import via.rider.features.payments.providers.PaymentClientProvider;
import via.rider.features.payments.providers.WalletPaymentClient;
import via.rider.features.payments.providers.WebPaymentClient;
import via.rider.features.payments.usecase.BraintreeClientTokenProviderRequestedUseCase;
import via.rider.features.signup.AddPaymentMethodOnSignupActivity;
import via.rider.features.signup.AddPaymentMethodOnSignupMembersInjector;
import via.rider.features.support.di.SupportModule;
import via.rider.features.trip_details.di.TripDetailsModule;
import via.rider.features.zoom_button.di.ZoomButtonModule;

// Generated Hilt component implementations: the view, fragment and view-model builders and the
// activity component with its member injection helpers.
public final class DaggerViaRiderComponent {
  /**
   * Builds the view-scoped component for a single View. The view must be set before build(); the
   * builder keeps the three parent components it was created with.
   */
  private static final class ViewCBuilder implements ViewComponentBuilder {
    private View view;

    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private ViewCBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityCImpl activityComponentImpl) {
      this.singletonCImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedComponentImpl;
      this.activityCImpl = activityComponentImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = dagger.internal.i.b(view);
      return this;
    }

    /**
     * build() checks that view() has been called before it creates the component.
     */
    @Override
    public ViewCBase build() {
      dagger.internal.i.a(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * View-scoped component. It holds its parents only; the view passed in is not stored.
   */
  private static final class ViewCImpl extends ViewCBase {
    private final ViewCImpl viewCImpl = this;

    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private ViewCImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityCImpl activityComponentImpl,
        View viewParam) {
      this.singletonCImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedComponentImpl;
      this.activityCImpl = activityComponentImpl;
    }

    // The view has no members to inject.
    @Override
    public void injectProposalPreschedulingView(ProposalPreschedulingView proposalPreschedulingView) {
    }
  }

  /**
   * Same as ViewCBuilder, but it also carries the fragment component, for views created inside a
   * fragment.
   */
  private static final class ViewWithFragmentCBuilder implements ViewWithFragmentComponentBuilder {
    private View view;

    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private ViewWithFragmentCBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityCImpl activityComponentImpl,
        FragmentCImpl fragmentComponentImpl) {
      this.singletonCImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedComponentImpl;
      this.activityCImpl = activityComponentImpl;
      this.fragmentCImpl = fragmentComponentImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = dagger.internal.i.b(view);
      return this;
    }

    /**
     * view() must have been called before build().
     */
    @Override
    public ViewWithFragmentCBase build() {
      dagger.internal.i.a(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * View component under a fragment. It keeps the four parent components, and the view parameter
   * is not stored.
   */
  private static final class ViewWithFragmentCImpl extends ViewWithFragmentCBase {
    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private ViewWithFragmentCImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityCImpl activityComponentImpl,
        FragmentCImpl fragmentComponentImpl, View viewParam) {
      this.singletonCImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedComponentImpl;
      this.activityCImpl = activityComponentImpl;
      this.fragmentCImpl = fragmentComponentImpl;
    }
  }

  /**
   * Builds the fragment component. fragment() must be called before build().
   */
  private static final class FragmentCBuilder implements FragmentComponentBuilder {
    private Fragment fragment;

    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private FragmentCBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityCImpl activityComponentImpl) {
      this.singletonCImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedComponentImpl;
      this.activityCImpl = activityComponentImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = dagger.internal.i.b(fragment);
      return this;
    }

    @Override
    public FragmentCBase build() {
      dagger.internal.i.a(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builds the view-model component. Both savedStateHandle() and viewModelLifecycle() must be set
   * before build().
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private ViewModelCBuilder(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.singletonCImpl = singletonComponentImpl;
      this.activityRetainedCImpl = activityRetainedComponentImpl;
    }

    /**
     * Every build() creates a new HistoryListUseCaseFactory and TripDetailsModule, so nothing from
     * these two is shared between view models.
     */
    @Override
    public ViewModelCBase build() {
      dagger.internal.i.a(savedStateHandle, SavedStateHandle.class);
      dagger.internal.i.a(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, new HistoryListUseCaseFactory(), new TripDetailsModule(), savedStateHandle, viewModelLifecycle);
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = dagger.internal.i.b(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
      this.viewModelLifecycle = dagger.internal.i.b(lifecycle);
      return this;
    }
  }

  /**
   * Activity-scoped component. Its payment, scope and search providers are created in
   * initialize(), and the shared members come from the singleton and activity-retained components.
   */
  private static final class ActivityCImpl extends ActivityCBase {
    private Provider<BraintreeClientTokenProviderRequestedUseCase> braintreeClientTokenProviderRequestedUseCaseProvider;

    private Provider<ClientTokenProvider> clientTokenProviderProvider;

    private Provider<BraintreePaymentClient> braintreePaymentClientProvider;

    private Provider<AdyenPaymentClient> adyenPaymentClientProvider;

    private Provider<GatewayPaymentClient> gatewayPaymentClientProvider;

    private Provider<WebPaymentClient> webPaymentClientProvider;

    private Provider<CheckoutPaymentClient> checkoutPaymentClientProvider;

    private Provider<CreditGuardPaymentClient> creditGuardPaymentClientProvider;

    private Provider<CardPaymentClient> cardPaymentClientProvider;

    private Provider<WalletPaymentClient> walletPaymentClientProvider;

    private Provider<PaymentClientProvider> paymentClientProvider;

    private Provider<BraintreePaymentClient> braintreePaymentClientProvider2;

    private Provider<PaymentClientProvider> paymentClientProvider2;

    private Provider<BraintreePaymentClient> braintreePaymentClientProvider3;

    private Provider<PaymentClientProvider> paymentClientProvider3;

    private Provider<FragmentActivity> fragmentActivityProvider;

    private Provider<kotlinx.coroutines.n0> coroutineScopeProvider;

    private Provider<HomeSearchDataSource> homeSearchDataSourceProvider;

    private Provider<BraintreePaymentClient> braintreePaymentClientProvider4;

    private Provider<PaymentClientProvider> paymentClientProvider4;

    private Provider<BraintreePaymentClient> braintreePaymentClientProvider5;

    private Provider<PaymentClientProvider> paymentClientProvider5;

    private final ActivityCImpl activityCImpl = this;

    private final SingletonComponentImpl singletonCImpl;

    private final ActivityRetainedComponentImpl activityRetainedCImpl;

    private final PaymentsModule2 paymentsModule;

    /**
     * Assignment order matters here: the Braintree chain is set up as 3, then 2, then 1, and every
     * client provider (1 to 10) is assigned before the PaymentClientProvider at id 0. Each later
     * PaymentClientProvider (11, 13, 18, 20) likewise follows its own Braintree client. Keep each
     * provider assigned before any that are listed after it.
     */
    private void initialize(final ZoomButtonModule zoomButtonModule,
        final MapModule mapModule, final NavigationModule navigationModule,
        final PaymentsModule2 paymentsModuleParam, final SupportModule supportModule,
        final Activity activityParam) {
      // The numbers passed to SwitchingProvider are case ids, not counts. Each field must keep the
      // id it was paired with, or get() will hand back an object of the wrong type.
      this.braintreeClientTokenProviderRequestedUseCaseProvider = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 3));
      this.clientTokenProviderProvider = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 2));
      this.braintreePaymentClientProvider = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 1));
      this.adyenPaymentClientProvider = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 4));
      this.gatewayPaymentClientProvider = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 5));
      this.webPaymentClientProvider = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 6));
      this.checkoutPaymentClientProvider = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 7));
      this.creditGuardPaymentClientProvider = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 8));
      this.cardPaymentClientProvider = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 9));
      this.walletPaymentClientProvider = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 10));
      // The PaymentClientProvider at id 0 is assigned only after all ten client providers above it
      // are set.
      this.paymentClientProvider = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 0));
      // There are five separate Braintree client and PaymentClientProvider pairs (ids 11 to 21).
      // Different activities read different pairs, so keep them apart rather than merging them
      // into one field.
      this.braintreePaymentClientProvider2 = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 12));
      this.paymentClientProvider2 = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 11));
      this.braintreePaymentClientProvider3 = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 14));
      this.paymentClientProvider3 = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 13));
      // This provider is wrapped differently from its neighbours. It is assigned before id 15,
      // which follows it.
      this.fragmentActivityProvider = dagger.internal.m.a(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 16));
      this.coroutineScopeProvider = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 15));
      this.homeSearchDataSourceProvider = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 17));
      this.braintreePaymentClientProvider4 = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 19));
      this.paymentClientProvider4 = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 18));
      this.braintreePaymentClientProvider5 = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 21));
      this.paymentClientProvider5 = dagger.internal.d.c(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 20));
    }

    /**
     * Fills the fields shared by all rider activities, then the fields for the signup payment
     * step. The payment provider comes from paymentClientProvider5.
     */
    @CanIgnoreReturnValue
    private AddPaymentMethodOnSignupActivity injectAddPaymentMethodOnSignupActivity(
        AddPaymentMethodOnSignupActivity instance) {
      // The RiderMembersInjector block is the same in every inject method below. A new shared
      // field has to be added to each copy.
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonCImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonCImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonCImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonCImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonCImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonCImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonCImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonCImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonCImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonCImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonCImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonCImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonCImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonCImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonCImpl).get());
      // The dialog manager comes from the activity-retained component, not the singleton, so its
      // lifetime follows the retained activity scope, which Hilt keeps across configuration
      // changes.
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedCImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonCImpl).get());
      // A new signup use case is created for each injection, not read from a provider.
      AddPaymentMethodOnSignupMembersInjector.injectGetAccountAndCityUseCase(instance, createAccountSignupUseCase());
      // This value is passed as it is, without a get() call, unlike the provider-backed fields
      // around it.
      AddPaymentMethodOnSignupMembersInjector.injectLoggedInUserDataUseCase(instance, SingletonComponentImpl.getLoadLoggedInUserData(singletonCImpl));
      AddPaymentMethodOnSignupMembersInjector.injectLocationProvider(instance, SingletonComponentImpl.getViaLocationProvider(singletonCImpl).get());
      AddPaymentMethodOnSignupMembersInjector.injectPaymentProvider(instance, paymentClientProvider5.get());
      return instance;
    }

    /**
     * Map activities get the shared rider fields plus a polygons use case.
     */
    @CanIgnoreReturnValue
    private CommonBaseMapActivity injectBaseActivityMembers(CommonBaseMapActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonCImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonCImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonCImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonCImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonCImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonCImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonCImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonCImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonCImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonCImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonCImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonCImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonCImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonCImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonCImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedCImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonCImpl).get());
      // The polygons use case is fetched from the singleton component for each injection.
      BaseMapActivityMembersInjector.injectGetPolygonsUseCase(instance, singletonCImpl.getPolygonsUseCase());
      return instance;
    }

    /**
     * Payment-method screens use paymentClientProvider, the one with id 0. This is a different
     * field from the one used by the edit screen.
     */
    @CanIgnoreReturnValue
    private BasePaymentMethodsActivity injectBasePaymentMethodsActivityMembers(
        BasePaymentMethodsActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonCImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonCImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonCImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonCImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonCImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonCImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonCImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonCImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonCImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonCImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonCImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonCImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonCImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonCImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonCImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedCImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonCImpl).get());
      BasePaymentMethodsActivityMembersInjector.injectPaymentProvider(instance, paymentClientProvider.get());
      return instance;
    }

    /**
     * The base payment activity receives only the shared rider fields, with no payment provider.
     */
    @CanIgnoreReturnValue
    private BasePaymentActivity injectBasePaymentActivityMembers(BasePaymentActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonCImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonCImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonCImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonCImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonCImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonCImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonCImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonCImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonCImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonCImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonCImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonCImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonCImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonCImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonCImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedCImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonCImpl).get());
      return instance;
    }

    /**
     * Support screens get the shared rider fields plus a support coordinator and support
     * configuration. Both are created new for each injection.
     */
    @CanIgnoreReturnValue
    private BaseSupportActivity injectBaseSupportActivity(BaseSupportActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonCImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonCImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonCImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonCImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonCImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonCImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonCImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonCImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonCImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonCImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonCImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonCImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonCImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonCImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonCImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedCImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonCImpl).get());
      BaseSupportActivityMembersInjector.setSupportFeature(instance, createSupportCoordinator());
      BaseSupportActivityMembersInjector.setLiveActivityManager(instance, SingletonComponentImpl.getLiveActivityManagerProvider(singletonCImpl).get());
      BaseSupportActivityMembersInjector.setSupportService(instance, createSupportConfiguration());
      return instance;
    }

    /**
     * The account edit screen gets a new support coordinator and configuration as well, through
     * its own injector's names.
     */
    @CanIgnoreReturnValue
    private EditAccountInfoActivity injectEditAccountInfoActivityMembers(EditAccountInfoActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonCImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonCImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonCImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonCImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonCImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonCImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonCImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonCImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonCImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonCImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonCImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonCImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonCImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonCImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonCImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedCImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonCImpl).get());
      EditAccountInfoMembersInjector.injectSupportHelper(instance, createSupportCoordinator());
      EditAccountInfoMembersInjector.injectSupportService(instance, createSupportConfiguration());
      return instance;
    }

    /**
     * The edit screen reads paymentClientProvider2, not the provider with id 0 used by
     * BasePaymentMethodsActivity.
     */
    @CanIgnoreReturnValue
    private EditPaymentMethodsActivity injectEditPaymentMethodsActivityMembers(
        EditPaymentMethodsActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonCImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonCImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonCImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonCImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonCImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonCImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonCImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonCImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonCImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonCImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonCImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonCImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonCImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonCImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonCImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedCImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonCImpl).get());
      EditPaymentMethodsMembersInjector.injectPaymentProvider(instance, paymentClientProvider2.get());
      return instance;
    }

    /**
     * Each public inject method just forwards to its private helper, which returns the same
     * instance.
     */
    @Override
    public void injectEditPaymentMethodsActivity(EditPaymentMethodsActivity activity) {
      injectEditPaymentMethodsActivityMembers(activity);
    }

    @Override
    public void injectProfileActivity(ProfileActivity activity) {
      injectProfileActivityMembers(activity);
    }

    @Override
    public void injectMultilegRouteActivity(MultilegRouteActivity activity) {
      injectMultilegRouteActivityMembers(activity);
    }

    @Override
    public void injectRideHistoryDetailsActivity(RideHistoryDetailsActivity activity) {
      injectRideHistoryDetailsActivityMembers(activity);
    }

    /**
     * Returns the activity-scoped data source from the provider with id 17.
     */
    @Override
    public HomeSearchDataSource getHomeSearchDataSource() {
      return homeSearchDataSourceProvider.get();
    }

    @Override
    public void injectBaseActivity(CommonBaseMapActivity activity) {
      injectBaseActivityMembers(activity);
    }

    @Override
    public void injectRideCreditActivity(RideCreditActivity activity) {
      injectRideCreditActivityMembers(activity);
    }

    @Override
    public void injectViaPassActivity(ViaPassActivity activity) {
      injectViaPassActivityMembers(activity);
    }

    @Override
    public LoginUseCase getLoginUseCase() {
      // Read from the singleton component, not from an activity-scoped provider.
      return SingletonComponentImpl.getLoginUseCase(singletonCImpl);
    }

    @Override
    public BookingFlowNavigator getBookingFlowNavigator() {
      return ActivityRetainedComponentImpl.getBookingFlowNavigatorProvider(activityRetainedCImpl).get();
    }

    @Override
    public void injectSupportActivity(SupportActionActivity activity) {
      injectSupportActionActivity(activity);
    }

    @Override
    public void injectBasePaymentActivity(BasePaymentActivity activity) {
      injectBasePaymentActivityMembers(activity);
    }

    @Override
    public void injectMapActivity(MapActivityKt activity) {
      injectMapActivityMembers(activity);
    }

    /**
     * Each call returns a new builder tied to this activity's singleton and retained parents.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public void injectEnterVerificationCodeActivity(EnterVerificationCodeActivity activity) {
      injectEnterVerificationCodeActivityMembers(activity);
    }

    /**
     * Each call wraps a new ViewModelCBuilder, so the factories never share a builder.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public void injectSupportCenterActivity(SupportCenterActivity activity) {
      injectSupportCenterActivityMembers(activity);
    }

    @Override
    public void injectSearchingForDriverActivity(SearchingForDriverActivity activity) {
      injectSearchingForDriverActivityMembers(activity);
    }

    /**
     * External callers get paymentClientProvider3, which is separate from the providers injected
     * into the payment activities.
     */
    @Override
    public PaymentClientProvider getPaymentClientProvider() {
      return paymentClientProvider3.get();
    }

    @Override
    public void injectEditAccountInfoActivity(EditAccountInfoActivity activity) {
      injectEditAccountInfoActivityMembers(activity);
    }

    /**
     * BaseRiderActivity is routed to injectFeatureActivity, not to a helper named after it.
     */
    @Override
    public void injectBaseRiderActivity(BaseRiderActivity activity) {
      injectFeatureActivity(activity);
    }

    @Override
    public void injectHistoryActivity(HistoryActivity activity) {
      injectHistoryActivityMembers(activity);
    }

    @Override
    public void injectStreetViewActivity(StreetViewActivity activity) {
      injectStreetViewActivityMembers(activity);
    }

    @Override
    public void injectFavoritePickerActivity(FavoritePickerActivity activity) {
      injectFavoritePickerActivityMembers(activity);
    }

    /**
     * Each call returns a new view builder tied to this activity component.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public void injectBasePaymentMethodsActivity(BasePaymentMethodsActivity activity) {
      injectBasePaymentMethodsActivityMembers(activity);
    }

    @Override
    public void injectLoginActivity(LoginActivity activity) {
      injectLoginActivityMembers(activity);
    }

    @Override
    public IdleNavigator getIdleNavigator() {
      return ActivityRetainedComponentImpl.getIdleNavigatorProvider(activityRetainedCImpl).get();
    }

    /**
     * This reads the same retained provider that the inject methods use for the dialog manager.
     */
    @Override
    public DialogManager getDialogManager() {
      return ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedCImpl).get();
    }

    @Override
    public ProposalDialogNavigator getProposalDialogNavigator() {
      return ActivityRetainedComponentImpl.getProposalDialogNavigatorProvider(activityRetainedCImpl).get();
    }

    @Override
    public void injectMyNextJourneysActivity(MyNextJourneysActivity activity) {
      injectMyNextJourneysActivityMembers(activity);
    }
  }

}
