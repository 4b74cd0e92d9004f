package via.rider;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.gson.Gson;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ActivityModule_ProvideFragmentActivityFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import via.rider.account.AccountModule;
import via.rider.account.DataManagerFactory;
import via.rider.account.DeleteAccountRepositoryFactory;
import via.rider.account.LogOutUseCaseFactory;
import via.rider.activities.LoginActivityMembersInjector;
import via.rider.activities.MapActivity;
import via.rider.activities.SignUpActivity;
import via.rider.activities.SignUpActivityMembersInjector;
import via.rider.analytics.SingleAnalyticsLogManager;
import via.rider.account.data_manager.AccountManager;
import via.rider.account.use_case.LogOutUseCase;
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
import via.rider.activities.EnterVerificationCodeMembersInjector;
import via.rider.activities.LoginActivity;
import via.rider.activities.MapActivityKt;
import via.rider.activities.MapActivityKtMembersInjector;
import via.rider.activities.MapActivityMembersInjector;
import via.rider.activities.ProfileActivity;
import via.rider.activities.ProfileActivity_MembersInjector;
import via.rider.activities.RideCreditActivity;
import via.rider.activities.RideCreditMembersInjector;
import via.rider.activities.RiderMembersInjector;
import via.rider.activities.StreetViewActivity;
import via.rider.activities.ViaPassActivity;
import via.rider.activities.favorite.search.FavoritePickerActivity;
import via.rider.activities.favorite.search.FavoritePickerViewModel;
import via.rider.activities.multileg.MultiLegRepository;
import via.rider.activities.multileg.MultilegRouteActivity;
import via.rider.activities.multileg.TripDetailsViewModel;
import via.rider.activities.multileg.usecase.GetTripRouteDetailsFromLegacyMultiLegApi;
import via.rider.activities.multileg.usecase.GetTripRouteDetailsFromMultiLegApi;
import via.rider.activities.nextrides.MyNextJourneysActivity;
import via.rider.activities.nextrides.MyNextJourneysMembersInjector;
import via.rider.activities.nextrides.NextRidesViewModel;
import via.rider.activities.searchingfordriver.SearchingForDriverActivity;
import via.rider.activities.searchingfordriver.SearchingForDriverMembersInjector;
import via.rider.activities.searchingfordriver.SearchingForDriverViewModel;
import via.rider.activities.searchingfordriver.usecase.SearchingForDriverUseCase;
import via.rider.activities.support.BaseSupportActivity;
import via.rider.activities.support.BaseSupportActivityMembersInjector;
import via.rider.activities.support.SupportActionActivity;
import via.rider.activities.support.SupportActionActivityMembersInjector;
import via.rider.activities.support.SupportCenterActivity;
import via.rider.activities.support.SupportCenterActivityMembersInjector;
import via.rider.activities.tickets.RemoteTicketsActivity;
import via.rider.activities.tickets.RemoteTicketsActivity_MembersInjector;
import via.rider.analytics.AnalyticsTracker;
import via.rider.background.manager.AppForegroundManager;
import via.rider.common.PersonNameFormatter;
import via.rider.common.monitoring.SentrySetup;
import via.rider.common.sharedpreferences.EncryptedSharedPrefsFactory;
import via.rider.components.components.homescreen_passengers.HomeScreenPassengersViewModel;
import via.rider.components.components.select_location_date_cta.SchedulerButtonViewModel;
import via.rider.components.components.select_location_date_cta.ScheduleButtonStateMapper;
import via.rider.components.passengers.ExtraPassengersViewModel;
import via.rider.components.timepicker.ProposalPreschedulingView;
import via.rider.eventbus.EventBus;
import via.rider.features.accept_proposals.usecase.ProposalErrorHandler;
import via.rider.features.accept_proposals.viewmodel.AcceptProposalViewModel;
import via.rider.features.alternative_lines.AlternativeLinesViewModel;
import via.rider.features.analytics.RiderAnalytics;
import via.rider.features.authentication.AuthenticationClient;
import via.rider.features.authentication.login.LoginUseCase;
import via.rider.features.booking_flow.BookingFlowNavigator;
import via.rider.features.cancellation.use_case.CancellationUseCase;
import via.rider.features.city.CityManager;
import via.rider.features.common.StateMachineDrawerAdapter;
import via.rider.features.common.repository.CityRepository;
import via.rider.features.city.CityViewModel;
import via.rider.features.common.accessibility.AccessibilityVisibilityHelper;
import via.rider.features.common.accessibility.di.AccessibilityModule;
import via.rider.features.common.accessibility.di.DrawerAccessibilityFactory;
import via.rider.features.common.di.ListenForInitialMapActivityBrowseEventUseCaseFactory;
import via.rider.features.common.di.ListenUseCaseFactoryModule;
import via.rider.features.common.drawer.DrawerRouter;
import via.rider.features.common.drawer.di.DrawerModule;
import via.rider.features.common.drawer.di.DrawerRouterFactory;
import via.rider.features.common.repository.FeatureTogglesRepository;
import via.rider.features.common.repository.OriginDestinationRepository;
import via.rider.features.common.repository.RiderConfigurationRepository;
import via.rider.features.common.use_case.CommonZoomUseCase;
import via.rider.features.common.use_case.GetCityIdFromLocationUseCase;
import via.rider.features.common.use_case.IsTalkBackEnabledUseCase;
import via.rider.features.common.use_case.ListenForInitialMapActivityBrowseEventUseCase;
import via.rider.features.common.use_case.ListenForSubServiceMapActivityBrowseEventUseCase;
import via.rider.features.common.use_case.ReportMapActivityBrowseEventUseCase;
import via.rider.features.common.use_case.ResetAppStateUseCase;
import via.rider.features.consent_manager.ConsentManagerModule;
import via.rider.features.consent_manager.RegisterConsentStatusUseCaseFactory;
import via.rider.features.consent_manager.RiderConsentStatusRepositoryFactory;
import via.rider.features.consent_manager.usecase.RegisterConsentStatusUseCase;
import via.rider.features.debug.settings.repository.DebugSettingsRepository;
import via.rider.features.delete_account.repository.DeleteAccountRepository;
import via.rider.features.dialog.DialogManager;
import via.rider.features.dialog.ProposalDialogNavigator;
import via.rider.features.dialogs.DialogModule;
import via.rider.features.dialogs.DialogsFactory;
import via.rider.features.extra_passengers.di.module.ExtraPassengersRepositoryFactory;
import via.rider.features.extra_passengers.di.module.ExtraPassengersRepositoryModule;
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository;
import via.rider.features.feedback.FeedbackDialogManager;
import via.rider.features.feedback.FeedbackFactory;
import via.rider.features.feedback.FeedbackViewModel;
import via.rider.features.feedback.RideFeedbackChecker;
import via.rider.features.flexity_reader.FlexityReaderConfigRepository;
import via.rider.features.flexity_reader.RefreshFlexityReaderConfigWorker;
import via.rider.features.flexity_reader.networking.FlexityReaderApi;
import via.rider.features.flexity_reader.usecase.GetGrowthBookFeatureToggleUseCase;
import via.rider.features.flexity_reader.usecase.GetProposalOptionUseCase;
import via.rider.features.history.GetHistoryEventLogoInfoUseCase;
import via.rider.features.history.HistoryListUseCaseFactory;
import via.rider.features.history.details.RideHistoryDetailsActivity;
import via.rider.features.history.details.RideHistoryDetailsMembersInjector;
import via.rider.features.history.list.domain.RideHistoryRepository;
import via.rider.features.history.list.presentation.HistoryActivity;
import via.rider.features.history.list.presentation.HistoryActivityMembersInjector;
import via.rider.features.history.list.presentation.HistoryListViewModel;
import via.rider.features.home_search_screen.di.HomeSearchStateClasses;
import via.rider.features.home_search_screen.repo.GoogleAddressesRepository;
import via.rider.features.home_search_screen.repo.HomeScreenFavoritesRepository;
import via.rider.features.home_search_screen.repo.HomeSearchRepository;
import via.rider.features.home_search_screen.usecase.FavoritesSuggestions;
import via.rider.features.home_search_screen.usecase.GetCurrentLocationSuggestionUseCase;
import via.rider.features.home_search_screen.usecase.GetGoogleSuggestionsUseCase;
import via.rider.features.home_search_screen.usecase.GetPoisSuggestionsUseCase;
import via.rider.features.home_search_screen.usecase.RecentsSuggestions;
import via.rider.features.home_search_screen.usecase.ResetDataSourcesUseCase;
import via.rider.features.home_search_screen.usecase.data_sources.AddressDataSource;
import via.rider.features.home_search_screen.usecase.data_sources.CurrentLocationSuggestionDataSource;
import via.rider.features.home_search_screen.usecase.data_sources.FocusedFieldFlowDataSource;
import via.rider.features.home_search_screen.usecase.data_sources.HomeSearchDataSource;
import via.rider.features.home_search_screen.usecase.data_sources.RideResetFlowDataSource;
import via.rider.features.home_search_screen.usecase.data_sources.SelectedSuggestionFlowDataSource;
import via.rider.features.home_search_screen.usecase.state_machine.FavoriteSuggestionHandler;
import via.rider.features.home_search_screen.usecase.state_machine.InvalidateHistoryStates;
import via.rider.features.home_search_screen.usecase.state_machine.LegacyClearSelectedSuggestionUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenOriginIsInZoneChangesUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenPickupAndDropOffSetUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenResetAddressFieldUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenResetEventsUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenResetToInitialEventUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenToMapLocationChangesUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacyMapMarkerSelectedUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacySetOnMapButtonClickedUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacySwapUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.PickupDropoffInitDispatcher;
import via.rider.features.home_search_screen.usecase.state_machine.SuggestionSelectionUseCase;
import via.rider.features.home_search_screen.viewmodel.FocusedFieldViewModel;
import via.rider.features.home_search_screen.viewmodel.SuggestionsListViewModelUseCases;
import via.rider.features.home_search_screen.viewmodel.InteractionsViewModelListenerContainer;
import via.rider.features.home_search_screen.viewmodel.InteractionsViewModel;
import via.rider.features.home_search_screen.viewmodel.SuggestionsListViewModel;
import via.rider.features.idle.IdleNavigator;
import via.rider.features.im_late.di.ImLateProvidersModule;
import via.rider.features.im_late.mapper.ImLateProposalMapper;
import via.rider.features.im_late.repo.ImLateRepository;
import via.rider.features.im_late.viewmodel.ImLateViewModel;
import via.rider.features.intermodal.viewmodel.InterModalBannerViewModel;
import via.rider.features.liveactivity.manager.CurrentRideStateManager;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.features.liveactivity.manager.RideStateStore;
import via.rider.features.liveactivity.manager.RideStateUpdater;
import via.rider.features.map.di.MapCoroutineScopeFactory;
import via.rider.features.map.di.MapModule;
import via.rider.features.map.di.MapSearchDataSourceFactory;
import via.rider.features.map_debug.ZoomLevelViewModel;
import via.rider.features.navigation.NavigationDispatcher;
import via.rider.features.navigation.NavigationFactory;
import via.rider.features.navigation.NavigationModule;
import via.rider.features.navigation_drawer.NavDrawerManager;
import via.rider.features.notifications.NotificationsManager;
import via.rider.features.payment_methods.PaymentMethodsModule;
import via.rider.features.payment_methods.PaymentsRepositoryFactory;
import via.rider.features.payment_methods.mapper.PaymentMethodMapper;
import via.rider.features.payment_methods.usecase.GetDefaultPaymentMethodIdUseCase;
import via.rider.features.payment_methods.usecase.GetPaymentMethodByIdUseCase;
import via.rider.features.payment_methods.viewmodel.CurrentPaymentMethodViewModel;
import via.rider.features.payments.PaymentSdkInitializer;
import via.rider.features.payments.providers.CardPaymentClient;
import via.rider.features.payments.providers.PaymentClient;
import via.rider.features.payments.providers.PaymentClientsContainer;
import via.rider.features.payments.providers.WalletPaymentClient;
import via.rider.features.payments.repository.PaymentRepository;
import via.rider.features.payments.usecase.ConfirmPaymentUseCase;
import via.rider.features.payments.usecase.GetAvailablePaymentMethodsToAddUseCase;
import via.rider.features.payments.usecase.StripeSdkInitializer;
import via.rider.features.payments.viewmodel.AddPaymentMethodViewModel;
import via.rider.features.poi.GetPoiTypesUseCase;
import via.rider.features.poi.di.PoiDataSourceFactory;
import via.rider.features.poi.di.PoiModule;
import via.rider.features.poi.di.PoiTypesRepositoryFactory;
import via.rider.features.poi.di.PoiTypesStorageFactory;
import via.rider.features.poi.di.PoiTypesUseCaseFactory;
import via.rider.features.poi.repository.PoiMapperProvider;
import via.rider.features.poi.repository.PoiRemoteDataSource;
import via.rider.features.poi.repository.PoiTypesRepository;
import via.rider.features.poi.repository.PoiTypesStorage;
import via.rider.features.poi.viewmodel.PoiViewModel;
import via.rider.features.poi.zoom.PoiZoomUseCase;
import via.rider.features.proposal.di.ProposalFlowsHandlerFactory;
import via.rider.features.proposal.di.ProposalMapperFactory;
import via.rider.features.proposal.di.ProposalModule;
import via.rider.features.proposal.di.ProposalModuleFactory;
import via.rider.features.proposal.di.ShouldAcceptProposalTermsUseCaseFactory;
import via.rider.features.proposal.mapper.ProposalMapper;
import via.rider.features.proposal.usecase.AnnouncementErrorHandler;
import via.rider.features.proposal_terms_and_conditions.repository.ProposalTermsAndConditionsRepository;
import via.rider.features.proposal_terms_and_conditions.usecase.ShouldAcceptProposalTermsAndConditionsUseCase;
import via.rider.features.proposal_terms_and_conditions.viewmodel.TripBrokeringTermsAndConditionsViewModel;
import via.rider.features.service_area.mapper.ServiceAreaFromNetworkMapper;
import via.rider.features.service_area.module.ServiceAreaMapperFactory;
import via.rider.features.service_area.module.ServiceAreaModule;
import via.rider.features.service_area.module.ServiceAreaPolygonsCacheFactory;
import via.rider.features.service_area.module.ServiceAreaPolygonsRepositoryFactory;
import via.rider.features.service_area.repo.polygons.PolygonsCache;
import via.rider.features.service_area.repo.polygons.PolygonsStateHolder;
import via.rider.features.service_area.repo.polygons.RemotePolygonsRepository;
import via.rider.features.service_area.usecase.GetPolygonsUseCase;
import via.rider.features.service_area.usecase.IsRoutePermittedUseCase;
import via.rider.features.share_my_ride.viewmodel.ShareMyRideViewModel;
import via.rider.features.signup.AddPaymentMethodOnSignupActivity;
import via.rider.features.signup.AddPaymentMethodOnSignupMembersInjector;
import via.rider.features.signup.usecase.GetAccountAndCityAfterSignupUseCase;
import via.rider.features.signup.viemodel.AddPaymentMethodOnSignupViewModel;
import via.rider.features.splash.GetAccountForSplashUseCaseFactory;
import via.rider.features.splash.GetCityForSplashUseCaseFactory;
import via.rider.features.splash.GetFeatureTogglesForSplashUseCaseFactory;
import via.rider.features.splash.GetFlexityReaderConfigForSplashUseCaseFactory;
import via.rider.features.splash.GetHeartBeatForSplashUseCaseFactory;
import via.rider.features.splash.GetPoiTypesForSplashUseCaseFactory;
import via.rider.features.splash.GetRiderConfigForSplashUseCaseFactory;
import via.rider.features.splash.SplashActivityKt;
import via.rider.features.splash.SplashActivityMembersInjector;
import via.rider.features.splash.SplashViewModel;
import via.rider.features.splash.usecase.LoadLoggedInUserDataUseCase;
import via.rider.features.splash.usecase.LoadSplashUseCase;
import via.rider.features.splash.usecase.SplashIntentHandler;
import via.rider.features.splash.usecase.SplashUseCaseBundle;
import via.rider.features.splash.usecase.SplashWorkScheduler;
import via.rider.features.splash.usecase.cache.CityDataCache;
import via.rider.features.splash.usecase.cache.FeatureTogglesCache;
import via.rider.features.splash.usecase.cache.SplashCacheStore;
import via.rider.features.splash.usecase.data.FeatureTogglesForSplashUseCase;
import via.rider.features.splash.usecase.data.FlexityReaderConfigLoader;
import via.rider.features.splash.usecase.data.GetAccountForSplashUseCase;
import via.rider.features.splash.usecase.data.GetCityForSplashUseCase;
import via.rider.features.splash.usecase.data.GetHeartBeatForSplashUseCase;
import via.rider.features.splash.usecase.data.GetPoiTypesForSplashUseCase;
import via.rider.features.splash.usecase.data.LeanplumVariablesSync;
import via.rider.features.splash.usecase.data.SeasonalConfigLoader;
import via.rider.features.splash.usecase.data.SplashConfigInitializer;
import via.rider.features.splash.usecase.workers.GetAccountWorker;
import via.rider.features.splash.usecase.workers.GetCityWorker;
import via.rider.features.splash.usecase.workers.GetFeatureTogglesWorker;
import via.rider.features.splash.usecase.workers.GetPoiTypesWorker;
import via.rider.features.splash.usecase.workers.GetPolygonsWorker;
import via.rider.features.splash.usecase.workers.GetRiderConfigurationWorker;
import via.rider.features.subservices.SubServicesViewModel;
import via.rider.features.subservices.module.ProvideSubservicesMapperFactory;
import via.rider.features.subservices.module.ProvideSubservicesRepositoryFactory;
import via.rider.features.subservices.module.ProvideSubservicesUseCaseFactory;
import via.rider.features.subservices.module.SubServiceModule;
import via.rider.features.subservices.repository.LegacySubServiceMigrator;
import via.rider.features.subservices.repository.SubServiceSelectorRepository;
import via.rider.features.subservices.usecase.InitSubServiceFlowTypeUseCase;
import via.rider.features.subservices.usecase.GetActiveSubServicesUseCase;
import via.rider.features.support.DefaultSupportEmailProvider;
import via.rider.features.support.SupportEmailSender;
import via.rider.features.support.di.SupportModule;
import via.rider.features.tenant.TenantRepository;
import via.rider.features.timeslots.di.TimeslotsModule;
import via.rider.features.timeslots.navigator.TimeslotsNavigator;
import via.rider.features.timeslots.repo.PrescheduledTimeslotsRepository;
import via.rider.features.timeslots.repo.TimeslotMethodsRepository;
import via.rider.features.timeslots.usecase.OriginChangeUseCase;
import via.rider.features.timeslots.viewmodel.HomePrescheduleTimeslotsViewModel;
import via.rider.features.timeslots.viewmodel.PrescheduleTimeslotsViewModel;
import via.rider.features.timeslots.viewmodel.ReselectTimeslotViewModel;
import via.rider.features.trip_details.LegacyTripRouteDetailsFactory;
import via.rider.features.trip_details.TripDetailsModule;
import via.rider.features.trip_details.TripRouteDetailsFactory;
import via.rider.features.trip_details.di.ZoomHandlingFactory;
import via.rider.features.trip_details.di.ZoomHandlingModule;
import via.rider.features.trip_details.di.ZoomUseCaseFactory;
import via.rider.features.trip_details.mapper.TripDetailsMapElementsMapper;
import via.rider.features.trip_details.mapper.TripRouteMapper;
import via.rider.features.trip_details.mapper.TripRouteMarkerMapper;
import via.rider.features.trip_details.usecase.zoom_handling.TripRouteZoomHandler;
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnFirstStopAndLocation;
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnRoute;
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnVan;
import via.rider.features.trip_details.usecase.zoom_handling.ZoomOnVanAndDropoff;
import via.rider.features.trip_details.usecase.zoom_padding.LocationsZoomCamera;
import via.rider.features.trip_details.usecase.zoom_padding.ModelsZoomCamera;
import via.rider.features.trip_details.usecase.zoom_padding.PointsZoomCamera;
import via.rider.features.trip_details.usecase.zoom_padding.TripDetailsZoomCameraUpdate;
import via.rider.features.trip_details.viewmodel.CloseButtonViewModel;
import via.rider.features.tutorial.di.TutorialModule;
import via.rider.features.tutorial.factory.HomeSearchScreenTutorialModelBuilder;
import via.rider.features.tutorial.factory.TutorialModelFactory;
import via.rider.features.tutorial.repository.TutorialRepository;
import via.rider.features.tutorial.viewmodel.TutorialOverlayViewModel;
import via.rider.features.van_route.VanRouteRepository;
import via.rider.features.van_route.di.VanRouteModule;
import via.rider.features.van_route.di.VanRouteRepositoryFactory;
import via.rider.features.web_verification.repository.WebVerificationRepository;
import via.rider.features.zoom_button.LegacyTripDetailsZoomButtonViewModel;
import via.rider.features.zoom_button.ZoomButtonState;
import via.rider.features.zoom_button.di.HomeSearchZoomProvider;
import via.rider.features.zoom_button.di.ZoomButtonModule;
import via.rider.features.zoom_button.di.ZoomButtonUseCaseProvider;
import via.rider.features.zoom_button.usecase.ZoomStateCameraUpdate;
import via.rider.frontend.interceptors.HeadersInterceptor;
import via.rider.frontend.interceptors.HeadersInterceptorAnalyticsHandler;
import via.rider.frontend.interceptors.WhoAmIPostInterceptor;
import via.rider.frontend.network.LegacyNetworkingDI;
import via.rider.frontend.network.manager.UserAgentManager;
import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.managers.HeartBeatPoller;
import via.rider.managers.PlusOneTypeManager;
import via.rider.managers.RideFlowManager;
import via.rider.managers.SettingsManager;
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
import via.rider.repository.SuggestedPoisModule_ProvidePredefinedSuggestedPoisRepositoryFactory;
import via.rider.repository.TravelReasonRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.repository.UserInfoRepository;
import via.rider.repository.UserPhotoRepository;
import via.rider.services.RiderServicesViewModel;
import via.rider.statemachine.TripStateMachine;
import via.rider.util.ClientInfoProvider;
import via.rider.util.PermissionsHelper;
import via.rider.util.ViaLocationProvider;
import via.rider.util.leanplum.LeanplumVariablesWorker;
import via.rider.viewmodel.InfoViewsViewModel;
import via.rider.viewmodel.PrescheduleViewModel;
import via.rider.viewmodel.ProposalFlowsHandler;
import via.rider.viewmodel.ToolbarViewModel;
import via.rider.viewmodel.TripGlobalViewModel;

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

    private NetworkModule networkModule;

    private FeatureModule dispatcherHolder;

    private AccessibilityModule accessibilityModule;

    private AccountModule accountComponent;

    private DrawerModule drawerModule;

    private FeedbackFactory feedbackModule;

    private ImLateProvidersModule imLateProvidersModule;

    private PaymentMethodsModule paymentMethodsModule;

    private PoiModule poiModule;

    private ServiceAreaModule serviceAreaModuleInstance;

    private DialogModule dialogModule;

    private ObjectMapperModule objectMapperModule;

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
    public Builder applicationContextModule(ApplicationContextModule hiltAndroidModule) {
      this.hiltAndroidModule = Preconditions.checkNotNull(hiltAndroidModule);
      return this;
    }

    /**
     * Builds the singleton component; every module left unset gets a fresh default instance,
     * except the application-context module, which has no default.
     */
    public ViaRiderSingletonComponent build() {
      // Each null check below keeps a module passed in by a caller and creates a new one only when
      // none was given; build can therefore be called with only applicationContextModule set.
      if (accessibilityModule == null) {
        this.accessibilityModule = new AccessibilityModule();
      }
      if (accountComponent == null) {
        this.accountComponent = new AccountModule();
      }
      // Fails here if applicationContextModule was never called, because the application-context module is the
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
      if (dialogModule == null) {
        this.dialogModule = new DialogModule();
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
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (dispatcherHolder == null) {
        this.dispatcherHolder = new FeatureModule();
      }
      if (objectMapperModule == null) {
        this.objectMapperModule = new ObjectMapperModule();
      }
      // The argument order must match the SingletonComponentImpl constructor exactly, since
      // several parameters share no type that would catch a swap at compile time.
      return new SingletonComponentImpl(accessibilityModule, accountComponent, hiltAndroidModule, drawerModule, feedbackModule, imLateProvidersModule, paymentMethodsModule, poiModule, serviceAreaModuleInstance, dialogModule, extraPassengersRepositoryModule, proposalModuleInstance, commonModule, consentManagerModule, subServiceModuleInstance, suggestedPoisModuleInstance, timeslotsModuleInstance, tripDetailsModuleInstance, tutorialModuleInstance, vanRouteModuleInstance, viaAppDependencyHolder, networkModule, dispatcherHolder, objectMapperModule);
    }
  }

  /**
   * Builder for the activity-level view scope; the view is the only required input.
   */
  private static final class ViewComponentBuilder implements dagger.hilt.android.internal.builders.ViewComponentBuilder {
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
    public TimePickerHostComponent build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, view);
    }
  }


  /**
   * Per-view scope that holds only references to its parent components; it adds no bindings of its
   * own, so any view-scoped dependency has to be declared before anything here can supply it.
   */
  private static final class ViewComponentImpl extends TimePickerHostComponent {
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
     * Builds one FragmentComponentImpl per Fragment. It follows the same rules as
     * ViewComponentBuilder: the parents are fixed at construction and the Fragment is mandatory.
     */
    private static final class FragmentComponentBuilder
            implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
        private Fragment fragment;
        private final SingletonComponentImpl singletonComponent;
        private final ActivityRetainedComponentImpl activityRetainedComponent;
        private final ActivityComponentImpl activityComponent;

        @Override
        public ViaRiderFragmentComponent build() {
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
            implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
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
        public ViaRiderActivityComponent build() {
            // Throws IllegalStateException if activity(...) was never called.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            // Every build gets fresh instances of these five modules. Any state held by a module
            // therefore lives only as long as that one activity component.
            return new ActivityComponentImpl(singletonComponent, activityRetainedComponent, new ZoomButtonModule(),
                    new MapModule(), new NavigationModule(), new SupportModule(), activity);
        }

        private ActivityComponentBuilder(SingletonComponentImpl singletonComponent,
                ActivityRetainedComponentImpl activityRetainedComponent) {
            this.singletonComponent = singletonComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }
    }


  /**
   * Collects the two required inputs for one view model component. The singleton and
   * activity-retained parents are fixed when the builder is made. SavedStateHandle and
   * ViewModelLifecycle must both be set before build().
   */
  private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    private SavedStateHandle savedStateHandle;
    private ViewModelLifecycle hiltComponentContext;
    private final SingletonComponentImpl singletonComponent;
    private final ActivityRetainedComponentImpl activityRetainedComponent;

    @Override
      public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
        // A null handle fails right here, at the setter, not later in build(). The builder
        // therefore never holds an explicit null.
        this.savedStateHandle = Preconditions.checkNotNull(handle);
        return this;
      }

    @Override
      public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle owner) {
        // Rejects null in the same way as savedStateHandle(). Calling the setter again replaces
        // the earlier lifecycle.
        this.hiltComponentContext = Preconditions.checkNotNull(owner);
        return this;
      }

    @Override
      public ViaRiderViewModelHostComponent build() {
        // This throws if savedStateHandle() was never called. The check only fails for a missing
        // value, because the setter already rejects null.
        Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
        Preconditions.checkBuilderRequirement(hiltComponentContext, ViewModelLifecycle.class);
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
   * Builder for a view scope hosted inside a fragment; it needs the fragment scope as well as the
   * activity scope.
   */
  private static final class ViewWithFragmentComponentBuilder implements dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder {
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
    public ViaRiderWorkerComponent build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl, view);
    }
  }

  /**
   * View scope nested under a fragment; it chains four parents so lookups can fall through
   * singleton, retained, activity and fragment scopes in that order.
   */
  private static final class ViewWithFragmentComponentImpl extends ViaRiderWorkerComponent {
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
   * Application-wide component that holds one provider field per binding; the fields are assigned
   * after construction, so a getter that runs before then sees null.
   */
  private static final class SingletonComponentImpl extends ViaRiderSingletonComponent {
    private Provider<ConfirmPaymentUseCase> confirmPaymentUseCaseProvider;

    private Provider<WebVerificationRepository> webVerificationRepositoryProvider;

    private Provider<PoiTypesRepository> poiTypesRepositoryProvider;

    private Provider<TutorialRepository> tutorialRepositoryProvider;

    private Provider<SingleAnalyticsLogManager> switchingProvider54;

    private Provider<AppForegroundManager> backgroundManagerProvider;

    private Provider<UserHelpInfoRepository> userHelpInfoRepositoryProvider;

    private Provider<GetHeartBeatForSplashUseCase> getHeartBeatForSplashUseCaseProvider;

    private Provider<HeartBeatPoller> heartBeatPollerProvider;

    private Provider<GetCityForSplashUseCase> getCityForSplashUseCaseProvider;

    private Provider<CurrentRideStateManager> currentRideStateManagerProvider;

    private Provider<UserInfoRepository> userInfoRepositoryProvider;

    private Provider<GetAccountForSplashUseCase> getAccountForSplashUseCaseProvider;

    /**
     * The worker factories are typed as Object, so callers must cast them to the expected factory
     * type.
     */
    private Provider<Object> switchingProvider27;

    private Provider<GetPoiTypesForSplashUseCase> getPoiTypesForSplashUseCaseProvider;

    private Provider<Object> switchingProvider28;

    private Provider<Object> switchingProvider29;

    private Provider<LeanplumVariablesWorker> leanplumVariablesWorkerProvider;

    private Provider<OriginDestinationRepository> originDestinationRepositoryProvider;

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

    private Provider<RideDetailsRepository> rideDetailsRepositoryProvider;

    private Provider<MainActionsRepository> mainActionsRepositoryProvider;

    private Provider<UserPhotoRepository> userPhotoRepositoryProvider;

    private Provider<AddressHistoryRepository> addressHistoryRepositoryProvider;

    private Provider<ShareConfigurationRepository> shareConfigurationRepositoryProvider;

    private Provider<RideRepository> rideRepositoryProvider;

    private Provider<PaymentRepository> paymentsRepositoryProvider;

    private Provider<CancellationUseCase> switchingProvider44;

    private Provider<RideProposalRepository> rideProposalRepositoryProvider;

    private Provider<MultiLegRepository> multiLegRepositoryProvider;

    private Provider<RideInfoRepository> rideInfoRepositoryProvider;

    private Provider<SearchingForDriverUseCase> searchingForDriverUseCaseProvider;

    private Provider<NavDrawerManager> navDrawerManagerProvider;

    private Provider<DebugSettingsRepository> debugSettingsRepositoryProvider;

    private Provider<TripStateMachine> tripStateMachineProvider;

    private Provider<PermissionsHelper> switchingProvider61;

    private Provider<LastFeedbackRepository> lastFeedbackRepositoryProvider;

    private Provider<PolygonsStateHolder> polygonsStateHolderProvider;

    private Provider<RideFeedbackSQLRepository> rideFeedbackSQLRepositoryProvider;

    private Provider<PolygonsCache> polygonsCacheProvider;

    private Provider<FeedbackDialogManager> feedbackDialogManagerProvider;

    private Provider<LocalRiderConfigurationRepository> localRiderConfigurationRepositoryProvider;

    private Provider<LogOutUseCase> logOutUseCaseProvider;

    private Provider<ExceptionHandlerWrapper> exceptionHandlerWrapperProvider;

    private Provider<LocalFeatureToggleRepository> localFeatureToggleRepositoryProvider;

    private Provider<PaymentMethodMapper> paymentMethodMapperProvider;

    private Provider<CurrentLocationSuggestionDataSource> switchingProvider63;

    private Provider<AnalyticsTracker> analyticsTrackerProvider;

    private Provider<Gson> gsonProvider;

    private Provider<PoiTypesStorage> switchingProvider69;

    private Provider<PoiMapperProvider> poiMapperProviderProvider;

    private Provider<DialogManager> dialogManagerProvider;

    private Provider<DrawerRouter> drawerRouterProvider;

    private Provider<CurrentPaymentMethodViewModel.PaymentMethodClickListener> paymentMethodsCacheProvider;

    private Provider<CityRepository> cityRepositoryProvider;

    private Provider<AccessibilityVisibilityHelper> accessibilityVisibilityHelperProvider;

    private Provider<FocusedFieldFlowDataSource> focusedFieldFlowDataSourceProvider;

    private Provider<CredentialsRepository> credentialsRepositoryProvider;

    private Provider<TimeslotMethodsRepository> timeslotMethodsRepositoryProvider;

    private Provider<IsTalkBackEnabledUseCase> isTalkBackEnabledUseCaseProvider;

    /**
     * These String bindings are told apart only by their qualifiers, since they all share the same
     * type.
     */
    private Provider<String> switchingProvider7;

    private Provider<ExtraPassengersRepository> extraPassengersRepositoryProvider;

    private Provider<String> switchingProvider8;

    private Provider<String> switchingProvider9;

    private Provider<String> switchingProvider10;

    private Provider<String> switchingProvider12;

    private Provider<NotificationsManager> notificationsManagerProvider;

    private Provider<ImLateRepository> imLateRepositoryProvider;

    private Provider<ClientInfoProvider> clientInfoProviderProvider;

    private Provider<DeleteAccountRepository> deleteAccountRepositoryProvider;

    private Provider<TravelReasonRepository> travelReasonRepositoryProvider;

    private Provider<PlusOneTypeRepository> plusOneTypeRepositoryProvider;

    private Provider<HeadersInterceptorAnalyticsHandler> headersInterceptorAnalyticsHandlerProvider;

        /**
         * Self-reference handed to each SwitchingProvider so it can resolve its binding against
         * this component's fields.
         */
        private final SingletonComponentImpl singletonComponent = this;
        /**
         * Module instances stay for the component's lifetime. The private factory helpers below
         * pass them to the generated factory methods each time they build an object.
         */
        private final ViaRiderModule viaAppDependencyHolder;

    private final ApplicationContextModule hiltAndroidModule;

    private final ConsentManagerModule consentManagerModule;

    private final NetworkModule networkModule;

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

    private final DialogModule dialogModule;

    private final TripDetailsModule tripDetailsModuleInstance;

    private final VanRouteModule vanRouteModuleInstance;

    private final TutorialModule tutorialModuleInstance;

    private final SuggestedPoisModule suggestedPoisModuleInstance;

    private final FeedbackFactory feedbackModule;

    private final ImLateProvidersModule imLateProvidersModule;

    private SingletonComponentImpl(AccessibilityModule accessibilityModuleParam,
        AccountModule accountModuleParam, ApplicationContextModule applicationContextModuleParam,
        DrawerModule drawerModuleParam, FeedbackFactory feedbackModuleParam,
        ImLateProvidersModule imLateProvidersModuleParam, PaymentMethodsModule paymentMethodsModuleParam,
        PoiModule poiModuleParam, ServiceAreaModule serviceAreaModuleParam, DialogModule dialogModuleParam,
        ExtraPassengersRepositoryModule extraPassengersRepositoryModuleParam, ProposalModule proposalModuleParam,
        ListenUseCaseFactoryModule commonModuleParam, ConsentManagerModule consentManagerModuleParam,
        SubServiceModule subServiceModuleParam, SuggestedPoisModule suggestedPoisModuleParam,
        TimeslotsModule timeslotsModuleParam, TripDetailsModule tripDetailsModuleParam,
        TutorialModule tutorialModuleParam, VanRouteModule vanRouteModuleParam,
        ViaRiderModule viaRiderModuleParam, NetworkModule networkModuleParam,
        FeatureModule featureModuleParam, ObjectMapperModule objectMapperModuleParam) {
      this.viaAppDependencyHolder = viaRiderModuleParam;
      this.hiltAndroidModule = applicationContextModuleParam;
      this.consentManagerModule = consentManagerModuleParam;
      this.networkModule = networkModuleParam;
      this.dispatcherHolder = featureModuleParam;
      this.accountComponent = accountModuleParam;
      this.subServiceModuleInstance = subServiceModuleParam;
      this.serviceAreaModuleInstance = serviceAreaModuleParam;
      this.accessibilityModule = accessibilityModuleParam;
      this.drawerModule = drawerModuleParam;
      this.commonModule = commonModuleParam;
      this.timeslotsModuleInstance = timeslotsModuleParam;
      this.extraPassengersRepositoryModule = extraPassengersRepositoryModuleParam;
      this.paymentMethodsModule = paymentMethodsModuleParam;
      this.poiModule = poiModuleParam;
      this.proposalModuleInstance = proposalModuleParam;
      this.dialogModule = dialogModuleParam;
      this.tripDetailsModuleInstance = tripDetailsModuleParam;
      this.vanRouteModuleInstance = vanRouteModuleParam;
      this.tutorialModuleInstance = tutorialModuleParam;
      this.suggestedPoisModuleInstance = suggestedPoisModuleParam;
      this.feedbackModule = feedbackModuleParam;
      this.imLateProvidersModule = imLateProvidersModuleParam;
      this.objectMapperModule = objectMapperModuleParam;
      initialize(accessibilityModuleParam, accountModuleParam, applicationContextModuleParam, drawerModuleParam, feedbackModuleParam, imLateProvidersModuleParam, paymentMethodsModuleParam, poiModuleParam, serviceAreaModuleParam, dialogModuleParam, extraPassengersRepositoryModuleParam, proposalModuleParam, commonModuleParam, consentManagerModuleParam, subServiceModuleParam, suggestedPoisModuleParam, timeslotsModuleParam, tripDetailsModuleParam, tutorialModuleParam, vanRouteModuleParam, viaRiderModuleParam, networkModuleParam, featureModuleParam, objectMapperModuleParam);
      initialize2(accessibilityModuleParam, accountModuleParam, applicationContextModuleParam, drawerModuleParam, feedbackModuleParam, imLateProvidersModuleParam, paymentMethodsModuleParam, poiModuleParam, serviceAreaModuleParam, dialogModuleParam, extraPassengersRepositoryModuleParam, proposalModuleParam, commonModuleParam, consentManagerModuleParam, subServiceModuleParam, suggestedPoisModuleParam, timeslotsModuleParam, tripDetailsModuleParam, tutorialModuleParam, vanRouteModuleParam, viaRiderModuleParam, networkModuleParam, featureModuleParam, objectMapperModuleParam);
      initialize3(accessibilityModuleParam, accountModuleParam, applicationContextModuleParam, drawerModuleParam, feedbackModuleParam, imLateProvidersModuleParam, paymentMethodsModuleParam, poiModuleParam, serviceAreaModuleParam, dialogModuleParam, extraPassengersRepositoryModuleParam, proposalModuleParam, commonModuleParam, consentManagerModuleParam, subServiceModuleParam, suggestedPoisModuleParam, timeslotsModuleParam, tripDetailsModuleParam, tutorialModuleParam, vanRouteModuleParam, viaRiderModuleParam, networkModuleParam, featureModuleParam, objectMapperModuleParam);
      initialize4(accessibilityModuleParam, accountModuleParam, applicationContextModuleParam, drawerModuleParam, feedbackModuleParam, imLateProvidersModuleParam, paymentMethodsModuleParam, poiModuleParam, serviceAreaModuleParam, dialogModuleParam, extraPassengersRepositoryModuleParam, proposalModuleParam, commonModuleParam, consentManagerModuleParam, subServiceModuleParam, suggestedPoisModuleParam, timeslotsModuleParam, tripDetailsModuleParam, tutorialModuleParam, vanRouteModuleParam, viaRiderModuleParam, networkModuleParam, featureModuleParam, objectMapperModuleParam);
      initialize5(accessibilityModuleParam, accountModuleParam, applicationContextModuleParam, drawerModuleParam, feedbackModuleParam, imLateProvidersModuleParam, paymentMethodsModuleParam, poiModuleParam, serviceAreaModuleParam, dialogModuleParam, extraPassengersRepositoryModuleParam, proposalModuleParam, commonModuleParam, consentManagerModuleParam, subServiceModuleParam, suggestedPoisModuleParam, timeslotsModuleParam, tripDetailsModuleParam, tutorialModuleParam, vanRouteModuleParam, viaRiderModuleParam, networkModuleParam, featureModuleParam, objectMapperModuleParam);
    }

        static ViaRiderModule getApplicationModule(SingletonComponentImpl component) {
            return component.viaAppDependencyHolder;
        }

        static ViaRiderModule getComponentModule(SingletonComponentImpl component) {
            return component.viaAppDependencyHolder;
        }

        static ApplicationContextModule getHiltAndroidModule(SingletonComponentImpl component) {
            return component.hiltAndroidModule;
        }

        static ApplicationContextModule getContextModule(SingletonComponentImpl component) {
            return component.hiltAndroidModule;
        }

        static ApplicationContextModule getApplicationContextModule(SingletonComponentImpl component) {
            return component.hiltAndroidModule;
        }

        static ApplicationContextModule getDialogModule(SingletonComponentImpl component) {
            return component.hiltAndroidModule;
        }

        static NetworkModule getNetworkModule(SingletonComponentImpl component) {
            return component.networkModule;
        }

        static ObjectMapperModule getObjectMapperModule(SingletonComponentImpl component) {
            return component.objectMapperModule;
        }

        static FeatureModule getDebugSettingsModule(SingletonComponentImpl component) {
            return component.dispatcherHolder;
        }

        static AccountModule getAccountModule(SingletonComponentImpl component) {
            return component.accountComponent;
        }

        static SubServiceModule getSubservicesModule(SingletonComponentImpl component) {
            return component.subServiceModuleInstance;
        }

        static ServiceAreaModule getServiceAreaModule(SingletonComponentImpl component) {
            return component.serviceAreaModuleInstance;
        }

        static AccessibilityModule getAccessibilityModule(SingletonComponentImpl component) {
            return component.accessibilityModule;
        }

        static DrawerModule getDrawerModule(SingletonComponentImpl component) {
            return component.drawerModule;
        }

        static TimeslotsModule getTimeslotsModule(SingletonComponentImpl component) {
            return component.timeslotsModuleInstance;
        }

        static ExtraPassengersRepositoryModule getExtraPassengersModule(SingletonComponentImpl component) {
            return component.extraPassengersRepositoryModule;
        }

        static PaymentMethodsModule getPaymentMethodModule(SingletonComponentImpl component) {
            return component.paymentMethodsModule;
        }

        static PoiModule getPoiModule(SingletonComponentImpl component) {
            return component.poiModule;
        }

        static ProposalModule getProposalModule(SingletonComponentImpl component) {
            return component.proposalModuleInstance;
        }

        static TripDetailsModule getTripDetailsModule(SingletonComponentImpl component) {
            return component.tripDetailsModuleInstance;
        }

        static VanRouteModule getVanRouteModule(SingletonComponentImpl component) {
            return component.vanRouteModuleInstance;
        }

        static TutorialModule getTutorialModule(SingletonComponentImpl component) {
            return component.tutorialModuleInstance;
        }

        static SuggestedPoisModule getSuggestedPoisModule(SingletonComponentImpl component) {
            return component.suggestedPoisModuleInstance;
        }

        static FeedbackFactory getFeedbackModule(SingletonComponentImpl component) {
            return component.feedbackModule;
        }

        static ImLateProvidersModule getImLateModule(SingletonComponentImpl component) {
            return component.imLateProvidersModule;
        }

        static ConsentManagerModule consentStatusProvider(SingletonComponentImpl component) {
            return component.consentManagerModule;
        }

        static ViaRiderApplication getAppContext(SingletonComponentImpl component) {
            return component.viaRiderApplication();
        }

        static ViaRiderApplication getApplicationProvider(SingletonComponentImpl component) {
            return component.viaRiderApplication();
        }

        static Resources getResourcesProvider(SingletonComponentImpl component) {
            return component.resources();
        }

        static ConnectivityManager getConnectivityManager(SingletonComponentImpl component) {
            return component.connectivityManager();
        }

        static EventBus getEventBus(SingletonComponentImpl component) {
            return component.eventBus();
        }

        static SplashWorkScheduler getSplashDependencies(SingletonComponentImpl component) {
            return component.splashWorkScheduler();
        }

        static StripeSdkInitializer getPaymentsUseCase(SingletonComponentImpl component) {
            return component.stripeSdkInitializer();
        }

        static EncryptedSharedPrefsFactory getSharedPreferencesWrapper(SingletonComponentImpl component) {
            return component.encryptedSharedPrefsFactory();
        }

        static HeadersInterceptor getHeadersInterceptorModule(SingletonComponentImpl component) {
            return component.headersInterceptor();
        }

        static WhoAmIPostInterceptor getWhoAmIInterceptor(SingletonComponentImpl component) {
            return component.whoAmIPostInterceptor();
        }

        static PersonNameFormatter getAppCommonHelper(SingletonComponentImpl component) {
            return component.personNameFormatter();
        }

        static GetProposalOptionUseCase getProposalOptionUseCase(SingletonComponentImpl component) {
            return component.getProposalOptionUseCase();
        }

        static GetHistoryEventLogoInfoUseCase getHistoryEventLogoInfoUseCase(SingletonComponentImpl component) {
            return component.getHistoryEventLogoInfoUseCase();
        }

        static LoadLoggedInUserDataUseCase getLoadLoggedInUserData(SingletonComponentImpl component) {
            return component.loadLoggedInUserDataUseCase();
        }

        static LoginUseCase getLoginUseCase(SingletonComponentImpl component) {
            return component.loginUseCase();
        }

        static GetTripRouteDetailsFromMultiLegApi getMultiLegApi(SingletonComponentImpl component) {
            return component.getTripRouteDetailsFromMultiLegApi();
        }

        static GetTripRouteDetailsFromLegacyMultiLegApi getLegacyMultiLegApi(SingletonComponentImpl component) {
            return component.getTripRouteDetailsFromLegacyMultiLegApi();
        }

        static ReportMapActivityBrowseEventUseCase getReportMapActivityBrowseEventUseCase(SingletonComponentImpl component) {
            return component.reportMapActivityBrowseEventUseCase();
        }


        static Provider<CityManager> getCityProvider(SingletonComponentImpl component) {
            return component.cityManagerProvider;
        }

        static Provider<CityManager> cityManagerProvider(SingletonComponentImpl component) {
            return component.cityManagerProvider;
        }


        static Provider<CityDataCache> getSplashCacheProvider(SingletonComponentImpl component) {
            return component.cityDataCacheProvider;
        }

        static Provider<CredentialsRepository> getCredentialsProvider(SingletonComponentImpl component) {
            return component.credentialsRepositoryProvider;
        }

        static Provider<CredentialsRepository> credentialsRepositoryProvider(SingletonComponentImpl component) {
            return component.credentialsRepositoryProvider;
        }

        static Provider<ClientInfoProvider> getClientInfoProvider(SingletonComponentImpl component) {
            return component.clientInfoProviderProvider;
        }

        static Provider<ClientInfoProvider> getConfigurationProvider(SingletonComponentImpl component) {
            return component.clientInfoProviderProvider;
        }

        static Provider<AccountManager> getAccountDataManagerProvider(SingletonComponentImpl component) {
            return component.accountManagerProvider;
        }

        static Provider<AccountManager> accountManagerProvider(SingletonComponentImpl component) {
            return component.accountManagerProvider;
        }

        static Provider<via.rider.analytics.usecase.AnalyticsTracker> getAnalyticsUseCaseProvider(SingletonComponentImpl component) {
            return component.analyticsUseCaseProvider;
        }

        static Provider<via.rider.analytics.usecase.AnalyticsTracker> analyticsTrackerProvider(SingletonComponentImpl component) {
            return component.analyticsUseCaseProvider;
        }

        static Provider<AnalyticsTracker> getAnalyticsProvider(SingletonComponentImpl component) {
            return component.analyticsTrackerProvider;
        }

        static Provider<RiderConfigurationRepository> getCommonLocationProvider(SingletonComponentImpl component) {
            return component.riderConfigurationRepositoryProvider;
        }

        static Provider<RiderConfigurationRepository> getRiderConfigurationProvider(SingletonComponentImpl component) {
            return component.riderConfigurationRepositoryProvider;
        }

        static Provider<RiderConfigurationRepository> riderConfigurationRepositoryProvider(SingletonComponentImpl component) {
            return component.riderConfigurationRepositoryProvider;
        }

        static Provider<LocalRiderConfigurationRepository> getLocalConfigurationProvider(SingletonComponentImpl component) {
            return component.localRiderConfigurationRepositoryProvider;
        }

        static Provider<LocalRiderConfigurationRepository> localRiderConfigurationRepositoryProvider(SingletonComponentImpl component) {
            return component.localRiderConfigurationRepositoryProvider;
        }

        static Provider<LocalFeatureToggleRepository> getLocalFeatureToggleProvider(SingletonComponentImpl component) {
            return component.localFeatureToggleRepositoryProvider;
        }

        static Provider<LocalFeatureToggleRepository> localFeatureToggleRepositoryProvider(SingletonComponentImpl component) {
            return component.localFeatureToggleRepositoryProvider;
        }

        static Provider<LoginEmailRepository> getLoginEmailProvider(SingletonComponentImpl component) {
            return component.loginEmailRepositoryProvider;
        }

        static Provider<LoginEmailRepository> loginEmailRepositoryProvider(SingletonComponentImpl component) {
            return component.loginEmailRepositoryProvider;
        }

        static Provider<MainActionsRepository> getMainActionsProvider(SingletonComponentImpl component) {
            return component.mainActionsRepositoryProvider;
        }

        static Provider<MainActionsRepository> mainActionsRepositoryProvider(SingletonComponentImpl component) {
            return component.mainActionsRepositoryProvider;
        }

        static Provider<NewViaPassRepository> getNewViaPassProvider(SingletonComponentImpl component) {
            return component.newViaPassRepositoryProvider;
        }

        static Provider<NewViaPassRepository> newViaPassRepositoryProvider(SingletonComponentImpl component) {
            return component.newViaPassRepositoryProvider;
        }

        static Provider<RideDetailsRepository> getRideDetailsProvider(SingletonComponentImpl component) {
            return component.rideDetailsRepositoryProvider;
        }

        static Provider<RideDetailsRepository> rideDetailsRepositoryProvider(SingletonComponentImpl component) {
            return component.rideDetailsRepositoryProvider;
        }

        static Provider<RideRepository> rideRepositoryProvider(SingletonComponentImpl component) {
            return component.rideRepositoryProvider;
        }

        static Provider<SettingsManager> getSessionManagerProvider(SingletonComponentImpl component) {
            return component.settingsManagerProvider;
        }

        static Provider<SettingsManager> getSettingsManagerProvider(SingletonComponentImpl component) {
            return component.settingsManagerProvider;
        }

        static Provider<SettingsManager> settingsManagerProvider(SingletonComponentImpl component) {
            return component.settingsManagerProvider;
        }

        static Provider<ShareConfigurationRepository> getShareConfigurationProvider(SingletonComponentImpl component) {
            return component.shareConfigurationRepositoryProvider;
        }

        static Provider<ShareConfigurationRepository> shareConfigurationRepositoryProvider(SingletonComponentImpl component) {
            return component.shareConfigurationRepositoryProvider;
        }

        static Provider<UserHelpInfoRepository> getUserHelpInfoProvider(SingletonComponentImpl component) {
            return component.userHelpInfoRepositoryProvider;
        }

        static Provider<UserHelpInfoRepository> userHelpInfoRepositoryProvider(SingletonComponentImpl component) {
            return component.userHelpInfoRepositoryProvider;
        }

        static Provider<UserPhotoRepository> getUserPhotoProvider(SingletonComponentImpl component) {
            return component.userPhotoRepositoryProvider;
        }

        static Provider<UserPhotoRepository> userPhotoRepositoryProvider(SingletonComponentImpl component) {
            return component.userPhotoRepositoryProvider;
        }

        static Provider<UserInfoRepository> getUserInfoProvider(SingletonComponentImpl component) {
            return component.userInfoRepositoryProvider;
        }

        static Provider<RideStateReader> getLiveActivityManagerProvider(SingletonComponentImpl component) {
            return component.rideStateReaderProvider;
        }

        static Provider<RideStateReader> rideStateReaderProvider(SingletonComponentImpl component) {
            return component.rideStateReaderProvider;
        }

        static Provider<HeartBeatPoller> getHeartBeatPollerProvider(SingletonComponentImpl component) {
            return component.heartBeatPollerProvider;
        }

        static Provider<HeartBeatPoller> getRouteProvider(SingletonComponentImpl component) {
            return component.heartBeatPollerProvider;
        }

        static Provider<HeartBeatPoller> heartBeatPollerProvider(SingletonComponentImpl component) {
            return component.heartBeatPollerProvider;
        }

        static Provider<CurrentRideStateManager> currentRideStateManagerProvider(SingletonComponentImpl component) {
            return component.currentRideStateManagerProvider;
        }

        static Provider<AppForegroundManager> getAppForegroundManagerProvider(SingletonComponentImpl component) {
            return component.backgroundManagerProvider;
        }

        static Provider<ViaLocationProvider> getLocationProvider(SingletonComponentImpl component) {
            return component.viaLocationProviderProvider;
        }

        static Provider<ViaLocationProvider> getLocationProviderProvider(SingletonComponentImpl component) {
            return component.viaLocationProviderProvider;
        }

        static Provider<ViaLocationProvider> getViaLocationProvider(SingletonComponentImpl component) {
            return component.viaLocationProviderProvider;
        }

        static Provider<Gson> getGsonProvider(SingletonComponentImpl component) {
            return component.gsonProvider;
        }

        static Provider<SharedPreferences> getSharedPreferencesSecondaryProvider(SingletonComponentImpl component) {
            return component.sharedPreferencesProvider;
        }

        static Provider<SharedPreferences> getSharedPreferencesTertiaryProvider(SingletonComponentImpl component) {
            return component.flexityReaderPreferencesProvider;
        }

        static Provider<FlexityReaderConfigRepository> getFlexityConfigRepositoryProvider(SingletonComponentImpl component) {
            return component.flexityReaderConfigRepositoryProvider;
        }

        static Provider<FlexityReaderApi> getFlexityReaderApiProvider(SingletonComponentImpl component) {
            return component.flexityReaderApiProvider;
        }

        static Provider<Retrofit> getRetrofitBuilderProvider(SingletonComponentImpl component) {
            return component.retrofitProvider;
        }

        static Provider<OkHttpClient> getOkHttpClientProvider(SingletonComponentImpl component) {
            return component.okHttpClientProvider;
        }

        static Provider<RideInfoRepository> getRideInfoProvider(SingletonComponentImpl component) {
            return component.rideInfoRepositoryProvider;
        }

        static Provider<PolygonsStateHolder> getPolygonsStateHolderProvider(SingletonComponentImpl component) {
            return component.polygonsStateHolderProvider;
        }

        static Provider<PolygonsCache> getPolygonsCacheProvider(SingletonComponentImpl component) {
            return component.polygonsCacheProvider;
        }

        static Provider<PoiTypesStorage> getPoiTypesStorageProvider(SingletonComponentImpl component) {
            return component.switchingProvider69;
        }

        static Provider<PermissionsHelper> getPermissionsHelperProvider(SingletonComponentImpl component) {
            return component.switchingProvider61;
        }

        static Provider<PermissionsHelper> getZoomCalculatorProvider(SingletonComponentImpl component) {
            return component.switchingProvider61;
        }

        static Provider<PaymentSdkInitializer> getPaymentSdkInitializerProvider(SingletonComponentImpl component) {
            return component.paymentSdkInitializerProvider;
        }


        static Provider<PaymentRepository> getPaymentsRepositoryProvider(SingletonComponentImpl component) {
            return component.paymentsRepositoryProvider;
        }

        static Provider<ConfirmPaymentUseCase> confirmPaymentUseCaseProvider(SingletonComponentImpl component) {
            return component.confirmPaymentUseCaseProvider;
        }

        static Provider<GetActiveSubServicesUseCase> getSubservicesUseCaseProvider(SingletonComponentImpl component) {
            return component.activeSubServicesUseCaseProvider;
        }

        static Provider<SubServiceSelectorRepository> getSubservicesSelectorRepositoryProvider(SingletonComponentImpl component) {
            return component.subServiceSelectorRepositoryProvider;
        }

        static Provider<SubServiceSelectorRepository> getSubservicesProvider(SingletonComponentImpl component) {
            return component.subServiceSelectorRepositoryProvider;
        }

        static Provider<LastFeedbackRepository> getLastFeedbackProvider(SingletonComponentImpl component) {
            return component.lastFeedbackRepositoryProvider;
        }

        static Provider<RideFeedbackSQLRepository> getRideFeedbackProvider(SingletonComponentImpl component) {
            return component.rideFeedbackSQLRepositoryProvider;
        }

        static Provider<RideFeedbackChecker> getFeedbackProvider(SingletonComponentImpl component) {
            return component.rideFeedbackCheckerProvider;
        }

        static Provider<FeedbackDialogManager> feedbackDialogManagerProvider(SingletonComponentImpl component) {
            return component.feedbackDialogManagerProvider;
        }

        static Provider<IsTalkBackEnabledUseCase> getTalkBackProvider(SingletonComponentImpl component) {
            return component.isTalkBackEnabledUseCaseProvider;
        }

        static Provider<FocusedFieldFlowDataSource> getHomeSearchDataSourceProvider(SingletonComponentImpl component) {
            return component.focusedFieldFlowDataSourceProvider;
        }


        static Provider<RideResetFlowDataSource> getRideResetFlowDataSourceProvider(SingletonComponentImpl component) {
            return component.rideResetFlowDataSourceProvider;
        }

        static Provider<RideResetFlowDataSource> rideResetFlowDataSourceProvider(SingletonComponentImpl component) {
            return component.rideResetFlowDataSourceProvider;
        }

        static Provider<CurrentLocationSuggestionDataSource> getCurrentLocationDataSourceProvider(SingletonComponentImpl component) {
            return component.switchingProvider63;
        }

        static Provider<RiderAnalytics> getFeatureAnalyticsProvider(SingletonComponentImpl component) {
            return component.riderAnalyticsProvider;
        }

        static Provider<DrawerRouter> getVanRouteProvider(SingletonComponentImpl component) {
            return component.drawerRouterProvider;
        }

        static Provider<DrawerRouter> drawerRouterProvider(SingletonComponentImpl component) {
            return component.drawerRouterProvider;
        }

        static Provider<VanRouteRepository> getTripStateProvider(SingletonComponentImpl component) {
            return component.vanRouteRepositoryProvider;
        }

        static Provider<VanRouteRepository> vanRouteRepositoryProvider(SingletonComponentImpl component) {
            return component.vanRouteRepositoryProvider;
        }

        static Provider<TripRouteMapper> getTripDetailsMapperProvider(SingletonComponentImpl component) {
            return component.tripRouteMapperProvider;
        }

        static Provider<ImLateProposalMapper> getLoginProvider(SingletonComponentImpl component) {
            return component.imLateProposalMapperProvider;
        }

        static Provider<CancellationUseCase> getZoomProvider(SingletonComponentImpl component) {
            return component.switchingProvider44;
        }

        static Provider<CancellationUseCase> cancellationUseCaseProvider(SingletonComponentImpl component) {
            return component.switchingProvider44;
        }

        static Provider<Boolean> getAuthProvider(SingletonComponentImpl component) {
            return component.booleanFlagProvider;
        }

        static Provider<PaymentMethodMapper> getPaymentMethodMapperProvider(SingletonComponentImpl component) {
            return component.paymentMethodMapperProvider;
        }

        static Provider<GetDefaultPaymentMethodIdUseCase> getTripsRepositoryProvider(SingletonComponentImpl component) {
            return component.getDefaultPaymentMethodIdUseCaseProvider;
        }

        static Provider<GetPaymentMethodByIdUseCase> getRideProposalProviderSecondary(SingletonComponentImpl component) {
            return component.getPaymentMethodByIdUseCaseProvider;
        }

        static Provider<CurrentPaymentMethodViewModel.PaymentMethodClickListener> getCurrentPaymentMethodViewModelProvider(SingletonComponentImpl component) {
            return component.paymentMethodsCacheProvider;
        }

        static Provider<RideProposalRepository> getRideProposalProvider(SingletonComponentImpl component) {
            return component.rideProposalRepositoryProvider;
        }

        static Provider<RideProposalRepository> rideProposalRepositoryProvider(SingletonComponentImpl component) {
            return component.rideProposalRepositoryProvider;
        }

        static Provider<PredefinedSuggestedPoisRepository> getPredefinedSuggestedPoisProvider(SingletonComponentImpl component) {
            return component.predefinedSuggestedPoisRepositoryProvider;
        }

        static Provider<OriginDestinationRepository> getOriginDestinationProvider(SingletonComponentImpl component) {
            return component.originDestinationRepositoryProvider;
        }

        static Provider<ExceptionHandlerWrapper> getExceptionHandlerProvider(SingletonComponentImpl component) {
            return component.exceptionHandlerWrapperProvider;
        }

        static Provider<ExceptionHandlerWrapper> exceptionHandlerWrapperProvider(SingletonComponentImpl component) {
            return component.exceptionHandlerWrapperProvider;
        }

        static Provider<DebugSettingsRepository> getDebugSettingsProvider(SingletonComponentImpl component) {
            return component.debugSettingsRepositoryProvider;
        }

        static Provider<PrescheduledTimeslotsRepository> getTimeslotsRepoProvider(SingletonComponentImpl component) {
            return component.prescheduledTimeslotsRepositoryProvider;
        }

        static Provider<TimeslotMethodsRepository> getSubservicesRepositoryProvider(SingletonComponentImpl component) {
            return component.timeslotMethodsRepositoryProvider;
        }

        static Provider<ImLateRepository> getCommonProvider(SingletonComponentImpl component) {
            return component.imLateRepositoryProvider;
        }

        static Provider<TravelReasonRepository> getTravelReasonProvider(SingletonComponentImpl component) {
            return component.travelReasonRepositoryProvider;
        }

        static Provider<PlusOneTypeRepository> getPlusOneTypeProvider(SingletonComponentImpl component) {
            return component.plusOneTypeRepositoryProvider;
        }

        static Provider<HomeSearchScreenTutorialModelBuilder> getTutorialModelBuilderProvider(SingletonComponentImpl component) {
            return component.homeSearchScreenTutorialModelBuilderProvider;
        }

        static Provider<AddressHistoryRepository> getAddressHistoryProvider(SingletonComponentImpl component) {
            return component.addressHistoryRepositoryProvider;
        }

        static Provider<AccessibilityVisibilityHelper> accessibilityVisibilityHelperProvider(SingletonComponentImpl component) {
            return component.accessibilityVisibilityHelperProvider;
        }

        static Provider<MultiLegRepository> multiLegRepositoryProvider(SingletonComponentImpl component) {
            return component.multiLegRepositoryProvider;
        }

        static Provider<NavDrawerManager> navDrawerManagerProvider(SingletonComponentImpl component) {
            return component.navDrawerManagerProvider;
        }

        static Provider<DeleteAccountRepository> deleteAccountRepositoryProvider(SingletonComponentImpl component) {
            return component.deleteAccountRepositoryProvider;
        }

        static Provider<ExtraPassengersRepository> extraPassengersRepositoryProvider(SingletonComponentImpl component) {
            return component.extraPassengersRepositoryProvider;
        }

        static Provider<DialogManager> getDialogManagerProvider(SingletonComponentImpl component) {
            return component.dialogManagerProvider;
        }

        static Provider<GetCityForSplashUseCase> getCityForSplashUseCaseProvider(SingletonComponentImpl component) {
            return component.getCityForSplashUseCaseProvider;
        }

        static Provider<SearchingForDriverUseCase> getSearchingForDriverUseCaseProvider(SingletonComponentImpl component) {
            return component.searchingForDriverUseCaseProvider;
        }

        static Provider<ZoomButtonState> getZoomButtonStateProvider(SingletonComponentImpl component) {
            return component.zoomButtonStateProvider;
        }


    /**
     * Creates the application object from the context module through the ViaRiderModule factory on
     * every call, so no instance is cached here.
     */
    private ViaRiderApplication viaRiderApplication() {
      return ViaRiderApplicationFactory.provideViaRiderApplication(viaAppDependencyHolder, ApplicationContextModule_ProvideApplicationFactory.provideApplication(hiltAndroidModule));
    }

    /**
     * Resolves Resources from the application context on every call.
     */
    private Resources resources() {
      return ResourcesFactory.provideResources(viaAppDependencyHolder, ApplicationContextModule_ProvideContextFactory.provideContext(hiltAndroidModule));
    }

    /**
     * Builds a new interceptor on each call; this needs the credentials and object-mapper
     * providers to be assigned first, or the call throws a NullPointerException.
     */
    private WhoAmIPostInterceptor whoAmIPostInterceptor() {
      return WhoAmIPostInterceptorFactory.provideWhoAmIPostInterceptor(networkModule, credentialsRepositoryProvider.get(), objectMapperProvider.get());
    }

    /**
     * Creates a new use case on each call around the WorkManager instance.
     */
    private SplashWorkScheduler splashWorkScheduler() {
      return new SplashWorkScheduler(workManager());
    }

        /**
         * Each field is filled once by initialize, initialize2 or initialize3. Until that runs,
         * the field is null and any getter or helper that reads it will throw
         * NullPointerException.
         */
        private Provider<RideFlowManager> rideFlowManagerProvider;

        private Provider<AuthenticationClient> authenticationClientProvider;

        private Provider<RideStateReader> rideStateReaderProvider;

        private Provider<RideStateStore> rideStateStoreProvider;

        private Provider<AccountManager> accountManagerProvider;


    /**
     * These provider fields are not final. They are assigned after construction, so any read that
     * happens before that assignment would see null.
     */
    private Provider<RideStateUpdater> rideStateUpdaterProvider;

        /**
         * Object-typed slots hold providers whose bound type is not named here. Callers must cast
         * the result of get() to the type that matches the switching id.
         */
        private Provider<Object> switchingProvider30;

        private Provider<Object> switchingProvider31;

        private Provider<Object> switchingProvider32;

        private Provider<SharedPreferences> flexityReaderPreferencesProvider;

        private Provider<Object> switchingProvider33;

        private Provider<SubServiceSelectorRepository> subServiceSelectorRepositoryProvider;

        private Provider<RiderConfigurationRepository> riderConfigurationRepositoryProvider;

        private Provider<SharedPreferences> cacheSharedPreferencesProvider;

        private Provider<RiderAnalytics> riderAnalyticsProvider;

        private Provider<CityDataCache> cityDataCacheProvider;

        private Provider<CityManager> cityManagerProvider;

        private Provider<RideFeedbackChecker> rideFeedbackCheckerProvider;

        private Provider<TripRouteMapper> tripRouteMapperProvider;

        /**
         * Static accessors hand out the provider field itself, not a built instance. They return
         * null if called before the matching initialize batch has assigned the field.
         */
        static Provider getExtraPassengersRepositoryProvider(SingletonComponentImpl component) {
            return component.extraPassengersRepositoryProvider;
        }

        static ViaRiderApplication getApplication(SingletonComponentImpl component) {
            return component.viaRiderApplication();
        }

        static Provider getAddressHistoryRepositoryProvider(SingletonComponentImpl component) {
            return component.addressHistoryRepositoryProvider;
        }

        static Provider getDebugSettingsRepositoryProvider(SingletonComponentImpl component) {
            return component.debugSettingsRepositoryProvider;
        }

        static Resources getResources(SingletonComponentImpl component) {
            return component.resources();
        }

        static Provider getAnalyticsTrackerProvider(SingletonComponentImpl component) {
            return component.analyticsTrackerProvider;
        }

        static Provider getRideDetailsRepositoryProvider(SingletonComponentImpl component) {
            return component.rideDetailsRepositoryProvider;
        }

        static WhoAmIPostInterceptor getWhoAmIPostInterceptor(SingletonComponentImpl component) {
            return component.whoAmIPostInterceptor();
        }

        static Provider getCityDataCacheProvider(SingletonComponentImpl component) {
            return component.cityDataCacheProvider;
        }

        static Provider getRideFeedbackCheckerProvider(SingletonComponentImpl component) {
            return component.rideFeedbackCheckerProvider;
        }

        static SplashWorkScheduler getSplashWorkScheduler(SingletonComponentImpl component) {
            return component.splashWorkScheduler();
        }

        static Provider getCityManagerProvider(SingletonComponentImpl component) {
            return component.cityManagerProvider;
        }

        static Provider getRideFeedbackSQLRepositoryProvider(SingletonComponentImpl component) {
            return component.rideFeedbackSQLRepositoryProvider;
        }

        /**
         * Not cached in a field, so every call goes through the module again. Callers that want
         * one shared manager must keep the result themselves.
         */
        private ConnectivityManager connectivityManager() {
            return ConnectivityManagerFactory.provideConnectivityManager(viaAppDependencyHolder,
                    ApplicationContextModule_ProvideContextFactory.provideContext(hiltAndroidModule));
        }

        static Provider getClientInfoProviderProvider(SingletonComponentImpl component) {
            return component.clientInfoProviderProvider;
        }

        static Provider getRideInfoRepositoryProvider(SingletonComponentImpl component) {
            return component.rideInfoRepositoryProvider;
        }

        /**
         * Uses a different context accessor on hiltAndroidModule than connectivityManager
         * does. Keep each helper on the accessor it already uses.
         */
        private EncryptedSharedPrefsFactory encryptedSharedPrefsFactory() {
            return SharedPreferencesWrapperFactory.provideSharedPreferencesWrapper(
                    viaAppDependencyHolder, ApplicationContextModule_ProvideApplicationFactory.provideApplication(hiltAndroidModule));
        }

        static Provider getRiderConfigurationRepositoryProvider(SingletonComponentImpl component) {
            return component.riderConfigurationRepositoryProvider;
        }

        static Provider getRideProposalRepositoryProvider(SingletonComponentImpl component) {
            return component.rideProposalRepositoryProvider;
        }

        static Provider getConfirmPaymentUseCaseProvider(SingletonComponentImpl component) {
            return component.confirmPaymentUseCaseProvider;
        }

        static Provider<RideRepository> getRideRepositoryProvider(SingletonComponentImpl component) {
            return component.rideRepositoryProvider;
        }

        static Provider getCredentialsRepositoryProvider(SingletonComponentImpl component) {
            return component.credentialsRepositoryProvider;
        }

        static Provider getRiderAnalyticsProvider(SingletonComponentImpl component) {
            return component.riderAnalyticsProvider;
        }

        /**
         * Builds a new GetProposalOptionUseCase on every call rather than sharing one through a
         * provider field.
         */
        private GetHistoryEventLogoInfoUseCase getHistoryEventLogoInfoUseCase() {
            return GetHistoryEventLogoInfoUseCaseFactory.provideGetHistoryEventLogoInfoUseCase(
                    viaAppDependencyHolder, getProposalOptionUseCase());
        }

        static Provider getCurrentRideStateManagerProvider(SingletonComponentImpl component) {
            return component.currentRideStateManagerProvider;
        }

        static Provider getLocalRiderConfigurationRepositoryProvider(SingletonComponentImpl component) {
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

        static Provider getRideStateReaderProvider(SingletonComponentImpl component) {
            return component.rideStateReaderProvider;
        }

        static Provider getRideFlowManagerProvider(SingletonComponentImpl component) {
            return component.rideFlowManagerProvider;
        }

        /**
         * resources() and localRiderConfigurationRepositoryProvider are read at call time. The
         * formatter sees whatever configuration repository instance that provider holds then.
         */
        private PersonNameFormatter personNameFormatter() {
            return CommonConfigFactory.provideCommonConfig(viaAppDependencyHolder,
                    resources(), localRiderConfigurationRepositoryProvider.get());
        }

        static Provider getRideStateUpdaterProvider(SingletonComponentImpl component) {
            return component.rideStateUpdaterProvider;
        }

        static Provider getShareConfigurationRepositoryProvider(SingletonComponentImpl component) {
            return component.shareConfigurationRepositoryProvider;
        }

        /**
         * Depends only on flexityReaderConfigRepositoryProvider, which is set in initialize2.
         * Calling this before that batch runs fails with a null provider.
         */
        private GetProposalOptionUseCase getProposalOptionUseCase() {
            return ProposalOptionUseCaseFactory.provideProposalOptionUseCase(
                    viaAppDependencyHolder, flexityReaderConfigRepositoryProvider.get());
        }

        static Provider getRideStateStoreProvider(SingletonComponentImpl component) {
            return component.rideStateStoreProvider;
        }

        /**
         * Like leanplumVariablesSync, this makes a new loader each call around a shared manager.
         */
        private SeasonalConfigLoader seasonalConfigLoader() {
            return new SeasonalConfigLoader(rideFlowManagerProvider.get());
        }

        static Provider getDeleteAccountRepositoryProvider(SingletonComponentImpl component) {
            return component.deleteAccountRepositoryProvider;
        }

        static Provider getCacheSharedPreferencesProvider(SingletonComponentImpl component) {
            return component.cacheSharedPreferencesProvider;
        }

        /**
         * Takes the same six dependencies as getTripRouteDetailsFromMultiLegApi and differs only
         * in the factory used. If you add a dependency to one, check whether the other needs it
         * too.
         */
        private GetTripRouteDetailsFromLegacyMultiLegApi getTripRouteDetailsFromLegacyMultiLegApi() {
            return LegacyTripRouteDetailsFactory.provideLegacyTripRouteDetails(tripDetailsModuleInstance, tripRouteMapperProvider.get(),
                    cityManagerProvider.get(), credentialsRepositoryProvider.get(), clientInfoProviderProvider.get(),
                    webVerificationRepositoryProvider.get(), multiLegRepositoryProvider.get());
        }

        static Provider getDrawerRouterProvider(SingletonComponentImpl component) {
            return component.drawerRouterProvider;
        }

        static Provider getTripStateMachineProvider(SingletonComponentImpl component) {
            return component.tripStateMachineProvider;
        }

        /**
         * Shares its inputs with the legacy variant above. Only TripRouteDetailsFactory differs.
         */
        private GetTripRouteDetailsFromMultiLegApi getTripRouteDetailsFromMultiLegApi() {
            return TripRouteDetailsFactory.provideTripRouteDetails(tripDetailsModuleInstance, tripRouteMapperProvider.get(),
                    cityManagerProvider.get(), credentialsRepositoryProvider.get(), clientInfoProviderProvider.get(),
                    webVerificationRepositoryProvider.get(), multiLegRepositoryProvider.get());
        }

        static Provider getSharedPreferencesProvider(SingletonComponentImpl component) {
            return component.cacheSharedPreferencesProvider;
        }

        static Provider getSubServiceSelectorRepositoryProvider(SingletonComponentImpl component) {
            return component.subServiceSelectorRepositoryProvider;
        }

        /**
         * Collects eight inputs, and two of them (tenantRepository and userAgentManager) are built
         * fresh on each call. authenticationClientProvider and
         * headersInterceptorAnalyticsHandlerProvider come from initialize, so this helper cannot
         * run earlier than that.
         */
        private HeadersInterceptor headersInterceptor() {
            return HeadersInterceptorFactory.provideHeadersInterceptor(networkModule,
                    ApplicationContextModule_ProvideContextFactory.provideContext(hiltAndroidModule), cityManagerProvider.get(),
                    tenantRepository(), credentialsRepositoryProvider.get(), userAgentManager(),
                    headersInterceptorAnalyticsHandlerProvider.get(), authenticationClientProvider.get());
        }

        static Provider getExceptionHandlerWrapperProvider(SingletonComponentImpl component) {
            return component.exceptionHandlerWrapperProvider;
        }

        static Provider getTimeslotsRepositoryProvider(SingletonComponentImpl component) {
            return component.timeslotMethodsRepositoryProvider;
        }

        /**
         * The worker factory is rebuilt on each call from the current assisted-factory map.
         * Workers missing from that map cannot be created by it.
         */
        private HiltWorkerFactory hiltWorkerFactory() {
            return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(mapOfStringAndProviderOfWorkerAssistedFactoryOf());
        }

        static Provider getLocalFeatureToggleRepositoryProvider(SingletonComponentImpl component) {
            return component.localFeatureToggleRepositoryProvider;
        }

        static Provider getTravelReasonRepositoryProvider(SingletonComponentImpl component) {
            return component.travelReasonRepositoryProvider;
        }

        /**
         * Built through the module on each call. Whether calls return the same bus depends on
         * provideEventBus, not on this component.
         */
        private EventBus eventBus() {
            return EventBusFactory.provideEventBus(viaAppDependencyHolder,
                    ApplicationContextModule_ProvideContextFactory.provideContext(hiltAndroidModule));
        }

        static Provider getFeedbackDialogManagerProvider(SingletonComponentImpl component) {
            return component.feedbackDialogManagerProvider;
        }

        static Provider getTripRouteMapperProvider(SingletonComponentImpl component) {
            return component.tripRouteMapperProvider;
        }

        /**
         * Uses the same context accessor as connectivityManager and eventBus. No singleton
         * providers are read, so this can run before any initialize batch.
         */
        private StripeSdkInitializer stripeSdkInitializer() {
            return InitPaymentClientUseCaseFactory.provideInitPaymentClientUseCase(viaAppDependencyHolder,
                    ApplicationContextModule_ProvideContextFactory.provideContext(hiltAndroidModule));
        }

        static Provider getFlexityReaderConfigRepositoryProvider(SingletonComponentImpl component) {
            return component.flexityReaderConfigRepositoryProvider;
        }

        static Provider getUserHelpInfoRepositoryProvider(SingletonComponentImpl component) {
            return component.userHelpInfoRepositoryProvider;
        }

        /**
         * The monitoring config is built inline from the module on each call, not kept in a field.
         * credentialsRepositoryProvider and settingsManagerProvider must already be set.
         */
        private SentrySetup sentrySetup() {
            return SentrySetupFactory.provideSentrySetup(viaAppDependencyHolder,
                    ApplicationContextModule_ProvideApplicationFactory.provideApplication(hiltAndroidModule),
                    credentialsRepositoryProvider.get(), settingsManagerProvider.get(),
                    SentryUserUseCaseFactory.provideSentryUserUseCase(viaAppDependencyHolder));
        }

        static Provider getFlexityReaderPreferencesProvider(SingletonComponentImpl component) {
            return component.flexityReaderPreferencesProvider;
        }

        static Provider getUserInfoRepositoryProvider(SingletonComponentImpl component) {
            return component.userInfoRepositoryProvider;
        }

        /**
         * Builds a new use case on every call around the shared selector repository, migrator and
         * tracker.
         */
        private InitSubServiceFlowTypeUseCase initSubServiceFlowTypeUseCase() {
            return new InitSubServiceFlowTypeUseCase(subServiceSelectorRepositoryProvider.get(),
                    legacySubServiceMigratorProvider.get(), analyticsTrackerProvider.get());
        }

        static Provider getBackgroundManagerProvider(SingletonComponentImpl component) {
            return component.backgroundManagerProvider;
        }

        /** First batch of provider setup; the numbers are the switching provider ids. */
        private void initialize(AccessibilityModule accessibilityModuleParam, AccountModule accountModuleParam,
                ApplicationContextModule applicationContextModuleParam, DrawerModule drawerModuleParam,
                FeedbackFactory feedbackModuleParam, ImLateProvidersModule imLateProvidersModuleParam,
                PaymentMethodsModule paymentMethodsModuleParam, PoiModule poiModuleParam,
                ServiceAreaModule serviceAreaModuleParam, DialogModule dialogModuleParam,
                ExtraPassengersRepositoryModule extraPassengersRepositoryModuleParam, ProposalModule proposalModuleParam,
                ListenUseCaseFactoryModule commonModuleParam, ConsentManagerModule consentManagerModuleParam,
                SubServiceModule subServiceModuleParam, SuggestedPoisModule suggestedPoisModuleParam,
                TimeslotsModule timeslotsModuleParam, TripDetailsModule tripDetailsModuleParam,
                TutorialModule tutorialModuleParam, VanRouteModule vanRouteModuleParam,
                ViaRiderModule viaRiderModuleParam, NetworkModule networkModuleParam,
                FeatureModule featureModuleParam, ObjectMapperModule objectMapperModuleParam) {
            // The numbers are switching ids and do not follow assignment order. Several entries
            // assign a higher id before a lower one, for example 4 and 5 before 3, and 3 before 2.
            // Keep this order when inserting entries, because a provider may read fields assigned
            // earlier in the batch.
            localRiderConfigurationRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 0));
            localFeatureToggleRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 1));
            // Ids 4 and 5 come ahead of cityDataCacheProvider (3), which comes ahead of
            // cityManagerProvider (2).
            cacheSharedPreferencesProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 4));
            gsonProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 5));
            cityDataCacheProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 3));
            cityManagerProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 2));
            credentialsRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 6));
            switchingProvider7 = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 7));
            switchingProvider8 = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 8));
            switchingProvider9 = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 9));
            // Id 11 is assigned just before id 10, matching the pattern above.
            clientInfoProviderProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 11));
            switchingProvider10 = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 10));
            switchingProvider12 = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 12));
            headersInterceptorAnalyticsHandlerProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 13));
            // settingsManagerProvider (15) is set before authenticationClientProvider (14). The
            // ride-state chain 18, 17, 20, 21, 22, 23, 19 then ends with
            // currentRideStateManagerProvider (16).
            settingsManagerProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 15));
            authenticationClientProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 14));
            rideStateReaderProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 18));
            rideStateStoreProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 17));
            accountManagerProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 20));
            rideStateUpdaterProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 21));
            backgroundManagerProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 22));
            viaLocationProviderProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 23));
            heartBeatPollerProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 19));
            currentRideStateManagerProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 16));
            userInfoRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 25));
        }

        static Provider getVanRouteRepositoryProvider(SingletonComponentImpl component) {
            return component.vanRouteRepositoryProvider;
        }

        /** Second batch of provider setup. */
        private void initialize2(AccessibilityModule accessibilityModuleParam, AccountModule accountModuleParam,
                ApplicationContextModule applicationContextModuleParam, DrawerModule drawerModuleParam,
                FeedbackFactory feedbackModuleParam, ImLateProvidersModule imLateProvidersModuleParam,
                PaymentMethodsModule paymentMethodsModuleParam, PoiModule poiModuleParam,
                ServiceAreaModule serviceAreaModuleParam, DialogModule dialogModuleParam,
                ExtraPassengersRepositoryModule extraPassengersRepositoryModuleParam, ProposalModule proposalModuleParam,
                ListenUseCaseFactoryModule commonModuleParam, ConsentManagerModule consentManagerModuleParam,
                SubServiceModule subServiceModuleParam, SuggestedPoisModule suggestedPoisModuleParam,
                TimeslotsModule timeslotsModuleParam, TripDetailsModule tripDetailsModuleParam,
                TutorialModule tutorialModuleParam, VanRouteModule vanRouteModuleParam,
                ViaRiderModule viaRiderModuleParam, NetworkModule networkModuleParam,
                FeatureModule featureModuleParam, ObjectMapperModule objectMapperModuleParam) {
            // Continues the numbering where initialize stopped. These three batches must run in
            // order: initialize, initialize2, initialize3.
            analyticsUseCaseProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 24));
            paymentSdkInitializerProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 26));
            // Ids 27 to 33 are wrapped with SingleCheck.provider, while most other ids here use
            // DoubleCheck.provider. Changing which wrapper an id uses changes how that provider is
            // built, so keep each id on its current one.
            switchingProvider27 = SingleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 27));
            switchingProvider28 = SingleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 28));
            switchingProvider29 = SingleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 29));
            switchingProvider30 = SingleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 30));
            switchingProvider31 = SingleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 31));
            switchingProvider32 = SingleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 32));
            // This block runs 35, then 39, 38, 37, 36 and finally 34. The object mapper and HTTP
            // client come before retrofit, retrofit comes before the reader API, and the reader
            // API comes before the config repository.
            flexityReaderPreferencesProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 35));
            objectMapperProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 39));
            okHttpClientProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 38));
            retrofitProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 37));
            flexityReaderApiProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 36));
            flexityReaderConfigRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 34));
            // Id 33 is assigned only after flexityReaderConfigRepositoryProvider (34) is set.
            switchingProvider33 = SingleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 33));
            subServiceSelectorRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 40));
            riderConfigurationRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 41));
            addressHistoryRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 42));
            rideRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 43));
            switchingProvider44 = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 44));
            rideProposalRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 45));
            rideInfoRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 46));
            searchingForDriverUseCaseProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 47));
            debugSettingsRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 48));
            // sharedPreferencesProvider (52) is set here, ahead of ids 49 to 51 in initialize3.
            sharedPreferencesProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 52));
        }

        static Provider getViaLocationProviderProvider(SingletonComponentImpl component) {
            return component.viaLocationProviderProvider;
        }

        /** Third batch of provider setup. */
        private void initialize3(AccessibilityModule accessibilityModuleParam, AccountModule accountModuleParam,
                ApplicationContextModule applicationContextModuleParam, DrawerModule drawerModuleParam,
                FeedbackFactory feedbackModuleParam, ImLateProvidersModule imLateProvidersModuleParam,
                PaymentMethodsModule paymentMethodsModuleParam, PoiModule poiModuleParam,
                ServiceAreaModule serviceAreaModuleParam, DialogModule dialogModuleParam,
                ExtraPassengersRepositoryModule extraPassengersRepositoryModuleParam, ProposalModule proposalModuleParam,
                ListenUseCaseFactoryModule commonModuleParam, ConsentManagerModule consentManagerModuleParam,
                SubServiceModule subServiceModuleParam, SuggestedPoisModule suggestedPoisModuleParam,
                TimeslotsModule timeslotsModuleParam, TripDetailsModule tripDetailsModuleParam,
                TutorialModule tutorialModuleParam, VanRouteModule vanRouteModuleParam,
                ViaRiderModule viaRiderModuleParam, NetworkModule networkModuleParam,
                FeatureModule featureModuleParam, ObjectMapperModule objectMapperModuleParam) {
            // Ids 51, 50 and 49 run in descending order and after id 52 from initialize2.
            polygonsCacheProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 51));
            polygonsStateHolderProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 50));
            logOutUseCaseProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 49));
            analyticsTrackerProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 53));
            switchingProvider54 = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 54));
            riderAnalyticsProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 55));
            // drawerRouterProvider (57) is set before id 56.
            drawerRouterProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 57));
            accessibilityVisibilityHelperProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 56));
            timeslotMethodsRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 58));
            extraPassengersRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 59));
            // Id 61 is assigned before id 60.
            switchingProvider61 = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 61));
            notificationsManagerProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 60));
            deleteAccountRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 62));
            switchingProvider63 = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 63));
            // paymentsRepositoryProvider (66) is set before confirmPaymentUseCaseProvider (64).
            paymentsRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 66));
            confirmPaymentUseCaseProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 64));
            poiMapperProviderProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 67));
            // Ids 69 before 68, 71 before 70, and 73 before 72 follow the same higher-id-first
            // rule.
            switchingProvider69 = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 69));
            poiTypesRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 68));
            // activeSubServicesUseCaseProvider is first set here.
            // getActiveSubServicesUseCaseProvider returns null until initialize3 has run.
            activeSubServicesUseCaseProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 71));
            poiRemoteDataSourceProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 70));
            userHelpInfoRepositoryProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 73));
            getHeartBeatForSplashUseCaseProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 72));
            getCityForSplashUseCaseProvider = DoubleCheck.provider(new SingletonComponentImpl.SwitchingProvider<>(singletonComponent, 74));
        }

        static Provider getActiveSubServicesUseCaseProvider(SingletonComponentImpl component) {
            return component.activeSubServicesUseCaseProvider;
        }

        private Provider<ImLateProposalMapper> imLateProposalMapperProvider;

        private Provider<HomeSearchScreenTutorialModelBuilder> homeSearchScreenTutorialModelBuilderProvider;

        /**
         * The Boolean is cached by DoubleCheck on the first get(). Later changes to whatever it is
         * computed from do not reach holders of this provider.
         */
        private Provider<Boolean> booleanFlagProvider;

        private Provider<FeatureTogglesForSplashUseCase> featureTogglesForSplashUseCaseProvider;

        private Provider<FlexityReaderConfigLoader> flexityReaderConfigLoaderProvider;

        private Provider<SplashConfigInitializer> splashConfigInitializerProvider;

        private Provider<LegacySubServiceMigrator> legacySubServiceMigratorProvider;

        private Provider<ZoomButtonState> zoomButtonStateProvider;

        private Provider<RideResetFlowDataSource> rideResetFlowDataSourceProvider;

        private Provider<GetDefaultPaymentMethodIdUseCase> getDefaultPaymentMethodIdUseCaseProvider;

        private Provider<GetPaymentMethodByIdUseCase> getPaymentMethodByIdUseCaseProvider;

        private Provider<GoogleAddressesRepository> googleAddressesRepositoryProvider;

        private final ObjectMapperModule objectMapperModule;

        // Registers scoped providers; the number picks the binding inside SwitchingProvider.
        private void initialize4(AccessibilityModule accessibilityModuleParam, AccountModule accountModuleParam,
                ApplicationContextModule applicationContextModuleParam, DrawerModule drawerModuleParam,
                FeedbackFactory feedbackFactoryParam, ImLateProvidersModule imLateProvidersModuleParam,
                PaymentMethodsModule paymentMethodsModuleParam, PoiModule poiModuleParam,
                ServiceAreaModule serviceAreaModuleParam, DialogModule dialogModuleParam,
                ExtraPassengersRepositoryModule extraPassengersRepositoryModuleParam, ProposalModule proposalModuleParam,
                ListenUseCaseFactoryModule listenUseCaseFactoryModuleParam, ConsentManagerModule consentManagerModuleParam,
                SubServiceModule subServiceModuleParam, SuggestedPoisModule suggestedPoisModuleParam,
                TimeslotsModule timeslotsModuleParam, TripDetailsModule tripDetailsModuleParam,
                TutorialModule tutorialModuleParam, VanRouteModule vanRouteModuleParam,
                ViaRiderModule viaRiderModuleParam, NetworkModule networkModuleParam,
                FeatureModule featureModuleParam, ObjectMapperModule objectMapperModuleParam) {
            // DoubleCheck.provider memoizes the first get() with double-checked locking.
            // Concurrent first calls from several threads still produce a single instance, and the
            // binding is not created until something asks for it.
            featureTogglesForSplashUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 75));
            flexityReaderConfigLoaderProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 76));
            splashConfigInitializerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 77));
            getAccountForSplashUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 78));
            getPoiTypesForSplashUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 79));
            // rideFlowManagerProvider is a singleton. Any ride-flow state it holds survives across
            // activities until the process dies.
            rideFlowManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 80));
            leanplumVariablesWorkerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 81));
            legacySubServiceMigratorProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 82));
            originDestinationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 83));
            vanRouteRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 84));
            analyticsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 85));
            authErrorRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 86));
            predefinedSuggestedPoisRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 87));
            abTestingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 88));
            loginEmailRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 89));
            newViaPassRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 90));
            rideDetailsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 91));
            mainActionsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 92));
            userPhotoRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 93));
            shareConfigurationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 94));
            zoomButtonStateProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 96));
            multiLegRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 97));
            rideResetFlowDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 98));
            // Ids 75 through 99 run in sequence here. initialize5 continues from 100, so a new
            // binding needs an id not used in either method.
            navDrawerManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 99));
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
                ServiceAreaModule serviceAreaModuleParam, DialogModule dialogModuleParam,
                ExtraPassengersRepositoryModule extraPassengersRepositoryModuleParam, ProposalModule proposalModuleParam,
                ListenUseCaseFactoryModule listenUseCaseFactoryModuleParam, ConsentManagerModule consentManagerModuleParam,
                SubServiceModule subServiceModuleParam, SuggestedPoisModule suggestedPoisModuleParam,
                TimeslotsModule timeslotsModuleParam, TripDetailsModule tripDetailsModuleParam,
                TutorialModule tutorialModuleParam, VanRouteModule vanRouteModuleParam,
                ViaRiderModule viaRiderModuleParam, NetworkModule networkModuleParam,
                FeatureModule featureModuleParam, ObjectMapperModule objectMapperModuleParam) {
            tripStateMachineProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 100));
            // The ids here are not assigned in numeric order: 102 and 103 are registered before
            // 101. Only the id-to-binding mapping matters, so reordering these lines is harmless
            // as long as every field is assigned before its first use.
            lastFeedbackRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 102));
            rideFeedbackSQLRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 103));
            // The id 101 has to stay paired with FeedbackDialogManager even though it sits after
            // 102 and 103.
            feedbackDialogManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 101));
            exceptionHandlerWrapperProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 104));
            paymentMethodMapperProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 105));
            getDefaultPaymentMethodIdUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 106));
            getPaymentMethodByIdUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 107));
            paymentMethodsCacheProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 108));
            googleAddressesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 109));
            isTalkBackEnabledUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 110));
            rideFeedbackCheckerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 111));
            focusedFieldFlowDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 112));
            imLateRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 113));
            prescheduledTimeslotsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 114));
            travelReasonRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 115));
            plusOneTypeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 116));
            tripRouteMapperProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 117));
            webVerificationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 118));
            imLateProposalMapperProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 119));
            homeSearchScreenTutorialModelBuilderProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 120));
            // Ids 122 to 124 follow 121. The next new binding should take an unused number above
            // them.
            booleanFlagProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 121));
            dialogManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 122));
            tutorialRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 123));
            cityRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponent, 124));
        }

        /**
         * Field-injects the Application. Each get() below forces creation of that singleton, so
         * this method is where those objects first come into existence.
         */
        @CanIgnoreReturnValue
        private ViaRiderApplication injectViaRiderApplication2(ViaRiderApplication application) {
            // The scoped providers give the Application the same instances that later get() calls
            // return anywhere else in this component.
            ViaRiderApplicationMembersInjector.injectFeatureToggleRepository(application,
                    localFeatureToggleRepositoryProvider.get());
            ViaRiderApplicationMembersInjector.injectLocalConfigurationRepository(application,
                    localRiderConfigurationRepositoryProvider.get());
            // The consent repository comes from a direct factory call rather than a DoubleCheck
            // provider. registerConsentStatusUseCase() calls the same factory again. Whether both
            // end up with one repository depends only on what provideRiderConsentStatusRepository
            // returns.
            ViaRiderApplicationMembersInjector.injectConsentStatusRepository(application,
                    RiderConsentStatusRepositoryFactory.provideRiderConsentStatusRepository(consentManagerModule));
            // headersInterceptor(), sentrySetup() and hiltWorkerFactory() are plain method calls.
            // Each injection builds its own object rather than reusing a cached one.
            ViaRiderApplicationMembersInjector.injectRequestInterceptor(application, headersInterceptor());
            ViaRiderApplicationMembersInjector.injectRegisterConsentStatusUseCase(application,
                    registerConsentStatusUseCase());
            ViaRiderApplicationMembersInjector.injectCurrentRideStateManager(application,
                    currentRideStateManagerProvider.get());
            ViaRiderApplicationMembersInjector.injectAnalyticsUseCase(application, analyticsUseCaseProvider.get());
            ViaRiderApplicationMembersInjector.injectPaymentsUseCase(application, paymentSdkInitializerProvider.get());
            ViaRiderApplicationMembersInjector.injectTripManager(application, settingsManagerProvider.get());
            ViaRiderApplicationMembersInjector.injectMonitoring(application, sentrySetup());
            ViaRiderApplicationMembersInjector.injectSubservicesRepository(application,
                    subServiceSelectorRepositoryProvider.get());
            ViaRiderApplicationMembersInjector.injectWorkerFactory(application,
                    hiltWorkerFactory());
            ViaRiderApplicationMembersInjector.injectAccountDataManager(application, accountManagerProvider.get());
            // Returns the same Application that was passed in. Callers may ignore the result, as
            // the annotation allows.
            return application;
        }

        /**
         * Unscoped: each call builds a new use case around the remote repository, the shared
         * polygons holder and the splash work scheduler.
         */
        private GetPolygonsUseCase getPolygonsUseCase() {
            return new GetPolygonsUseCase(remotePolygonsRepository(),
                    polygonsStateHolderProvider.get(), splashWorkScheduler());
        }

        /**
         * Unscoped: each call builds a new check over a new polygons use case and the shared city
         * and sub-service singletons.
         */
        private IsRoutePermittedUseCase isRoutePermittedUseCase() {
            return new IsRoutePermittedUseCase(getPolygonsUseCase(), new ServiceAreaFromNetworkMapper(),
                    cityManagerProvider.get(), subServiceSelectorRepositoryProvider.get());
        }

        /**
         * Unscoped bundle. Each call builds a new SplashUseCaseBundle, but its scoped members are
         * the shared singletons. getPolygonsUseCase() is the one argument rebuilt on every call.
         */
        private SplashUseCaseBundle splashUseCaseBundle() {
            return new SplashUseCaseBundle(viaLocationProviderProvider.get(), getHeartBeatForSplashUseCaseProvider.get(),
                    getCityForSplashUseCaseProvider.get(), splashConfigInitializerProvider.get(),
                    flexityReaderConfigLoaderProvider.get(), featureTogglesForSplashUseCaseProvider.get(),
                    getAccountForSplashUseCaseProvider.get(), getPoiTypesForSplashUseCaseProvider.get(),
                    getPolygonsUseCase());
        }

        /**
         * Builds its own SplashUseCaseBundle through splashUseCaseBundle(). When
         * getLoadSplashUseCase() calls this, it ends up with two separate bundles that share the
         * same scoped contents.
         */
        private LoadLoggedInUserDataUseCase loadLoggedInUserDataUseCase() {
            return new LoadLoggedInUserDataUseCase(
                    ApplicationContextModule_ProvideContextFactory.provideContext(hiltAndroidModule),
                    splashUseCaseBundle(), seasonalConfigLoader(), leanplumVariablesSync(),
                    accountManagerProvider.get(), initSubServiceFlowTypeUseCase(), polygonsStateHolderProvider.get(),
                    ServiceAreaMapperFactory.provideServiceAreaMapper(serviceAreaModuleInstance));
        }

        /**
         * Unscoped: each call asks ViaRiderModule for a new LoginUseCase built over the shared
         * credentials, city, client info, configuration and authentication singletons.
         */
        private LoginUseCase loginUseCase() {
            return LoginFactory.provideLogin(viaAppDependencyHolder,
                    credentialsRepositoryProvider.get(), cityManagerProvider.get(), clientInfoProviderProvider.get(),
                    localRiderConfigurationRepositoryProvider.get(), authenticationClientProvider.get());
        }

        // Worker factories keyed by the worker's class name, as HiltWorkerFactory looks them up.
        private Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mapOfStringAndProviderOfWorkerAssistedFactoryOf() {
            // The expected size of 7 matches the seven entries below. ImmutableMap.Builder.build()
            // throws IllegalArgumentException if a key is added twice.
            return ImmutableMap.<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>>builderWithExpectedSize(7)
                    .put("via.rider.features.splash.usecase.workers.GetAccountWorker",
                            (Provider) switchingProvider27)
                    .put("via.rider.features.splash.usecase.workers.GetCityWorker",
                            (Provider) switchingProvider28)
                    .put("via.rider.features.splash.usecase.workers.GetFeatureTogglesWorker",
                            (Provider) switchingProvider29)
                    .put("via.rider.features.splash.usecase.workers.GetPoiTypesWorker",
                            (Provider) switchingProvider30)
                    .put("via.rider.features.splash.usecase.workers.GetPolygonsWorker",
                            (Provider) switchingProvider31)
                    .put("via.rider.features.splash.usecase.workers.GetRiderConfigurationWorker",
                            (Provider) switchingProvider32)
                    .put("via.rider.features.flexity_reader.RefreshFlexityReaderConfigWorker",
                            (Provider) switchingProvider33).build();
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
            return new ReportMapActivityBrowseEventUseCase(accountManagerProvider.get(),
                    subServiceSelectorRepositoryProvider.get(), localFeatureToggleRepositoryProvider.get(),
                    extraPassengersRepositoryProvider.get(),
                    RiderConsentStatusRepositoryFactory.provideRiderConsentStatusRepository(consentManagerModule),
                    notificationsManagerProvider.get(), flexityReaderConfigRepositoryProvider.get());
        }

        /**
         * Unscoped: each call asks FeatureModule for a repository built from the application
         * Context.
         */
        private TenantRepository tenantRepository() {
            return TenantFactory.provideTenant(dispatcherHolder,
                    ApplicationContextModule_ProvideContextFactory.provideContext(hiltAndroidModule));
        }

        /**
         * Unscoped: each call builds a new UserAgentManager from the current singleton app name,
         * OkHttp version, OS version, device name and build tag providers.
         */
        private UserAgentManager userAgentManager() {
            return new UserAgentManager(switchingProvider7.get(), switchingProvider8.get(), switchingProvider9.get(),
                    switchingProvider10.get(), switchingProvider12.get());
        }

        /**
         * Returns the singleton. getRiderConfigurationRepository() returns the same instance.
         */
        @Override
        public RiderConfigurationRepository getRemoteRiderConfigRepository() {
            return riderConfigurationRepositoryProvider.get();
        }

        @Override
        public ProposalFlowsHandler proposalFlowsHandler() {
            return ProposalFlowsHandlerFactory.provideProposalFlowsHandler(proposalModuleInstance);
        }

        /**
         * The module factory is called on every request. Whether the same WorkManager comes back
         * each time depends on provideWorkManager.
         */
        public WorkManager workManager() {
            return WorkManagerFactory.provideWorkManager(viaAppDependencyHolder,
                    ApplicationContextModule_ProvideContextFactory.provideContext(hiltAndroidModule));
        }

        @Override
        public PolygonsStateHolder polygonsStateHolder() {
            return polygonsStateHolderProvider.get();
        }

        @Override
        public VanRouteRepository getVanRouteRepository() {
            return vanRouteRepositoryProvider.get();
        }

        @Override
        public HeartBeatPoller getHeartBeatPoller() {
            return heartBeatPollerProvider.get();
        }

        @Override
        public RideRepository getRideRepository() {
            return rideRepositoryProvider.get();
        }

        @Override
        public GetGrowthBookFeatureToggleUseCase getGrowthBookFeatureToggleUseCase() {
            return GetGrowthBookFeatureToggleUseCaseFactory
                    .provideGetGrowthBookFeatureToggleUseCase(viaAppDependencyHolder, flexityReaderConfigRepositoryProvider.get());
        }

        /**
         * Returns the same singleton as getRiderConfigurationRepository() would for the local
         * configuration.
         */
        @Override
        public LocalRiderConfigurationRepository getLocalRiderConfigRepository() {
            return localRiderConfigurationRepositoryProvider.get();
        }

        /**
         * Unscoped: each call returns a new RemotePolygonsRepository. Only its three dependencies
         * are shared.
         */
        @Override
        public RemotePolygonsRepository remotePolygonsRepository() {
            return new RemotePolygonsRepository(credentialsRepositoryProvider.get(), cityManagerProvider.get(),
                    clientInfoProviderProvider.get());
        }

        /**
         * Builds a new listener on every call, including a new reporter and the plus-one manager
         * taken from ViaRiderModule at call time.
         */
        @Override
        public ListenForInitialMapActivityBrowseEventUseCase getListenUseCase() {
            return ListenForInitialMapActivityBrowseEventUseCaseFactory
                    .provideListenForInitialMapActivityBrowseEventUseCase(commonModule,
                            timeslotMethodsRepositoryProvider.get(),
                            PlusOneTypeManagerFactory.providePlusOneTypeManager(viaAppDependencyHolder),
                            polygonsStateHolderProvider.get(), reportMapActivityBrowseEventUseCase());
        }

        @Override
        public CurrentRideStateManager getCurrentRideStateManager() {
            return currentRideStateManagerProvider.get();
        }

        /**
         * Returns the same singleton as getAccountDataManager().
         */
        @Override
        public AccountManager accountDataManager() {
            return accountManagerProvider.get();
        }

        @Override
        public PoiMapperProvider getPoiMapperProvider() {
            return poiMapperProviderProvider.get();
        }

        @Override
        public ShouldAcceptProposalTermsAndConditionsUseCase shouldAcceptProposalTermsAndConditionsUseCase() {
            return ShouldAcceptProposalTermsUseCaseFactory.provideShouldAcceptProposalTermsAndConditionsUseCase(
                    proposalModuleInstance, flexityReaderConfigRepositoryProvider.get(), accountManagerProvider.get());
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
         * Returns the singleton made by provideCommonRepository over shared dependencies.
         */
        @Override
        public via.rider.features.common.repository.CityRepository getCommonRepository() {
            return cityRepositoryProvider.get();
        }

        /**
         * Returns the same singleton as getCityManager().
         */
        @Override
        public CityManager getCityRepository() {
            return cityManagerProvider.get();
        }

        /**
         * Not an override, but still reachable from anywhere in this file. Each call asks the
         * module for a cache built over the shared storage and serializer.
         */
        public FeatureTogglesCache createCacheUseCase() {
            return FeatureTogglesCacheFactory.provideFeatureTogglesCache(viaAppDependencyHolder,
                    cacheSharedPreferencesProvider.get(), gsonProvider.get());
        }

        @Override
        public TimeslotMethodsRepository getTimeslotsRepository() {
            return timeslotMethodsRepositoryProvider.get();
        }

        @Override
        public LocalFeatureToggleRepository getLocalFeatureToggleRepository() {
            return localFeatureToggleRepositoryProvider.get();
        }

        @Override
        public ConfirmPaymentUseCase getConfirmPaymentUseCase() {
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
        public AccountManager getAccountDataManager() {
            return accountManagerProvider.get();
        }

        /**
         * Delegates to isRoutePermittedUseCase(). Whether that returns a shared or a new instance
         * is decided there.
         */
        @Override
        public IsRoutePermittedUseCase getRoutePermittedUseCase() {
            return isRoutePermittedUseCase();
        }

        @Override
        public ExtraPassengersRepository getRepository() {
            return extraPassengersRepositoryProvider.get();
        }

        /**
         * Builds a new mapper on every call, with a new option use case from
         * getProposalOptionUseCase().
         */
        @Override
        public ProposalMapper proposalMapper() {
            return ProposalMapperFactory.provideProposalMapper(proposalModuleInstance, getProposalOptionUseCase());
        }

        @Override
        public RiderAnalytics getRiderAnalytics() {
            return riderAnalyticsProvider.get();
        }

        /**
         * Builds a new use case on every call. Its drawer router and van route repository are the
         * shared singletons, so resetting through it affects the app-wide instances.
         */
        @Override
        public ResetAppStateUseCase getTripDetailsUseCase() {
            return Preconditions.checkNotNullFromProvides(tripDetailsModuleInstance.provideVanRouteUseCase(eventBus(),
                    drawerRouterProvider.get(), vanRouteRepositoryProvider.get()));
        }

        /**
         * Creates two separate SplashUseCaseBundle objects, one passed directly and one inside
         * LoadLoggedInUserDataUseCase. Both hold the same scoped members.
         */
        @Override
        public LoadSplashUseCase getLoadSplashUseCase() {
            return new LoadSplashUseCase(credentialsRepositoryProvider.get(), splashUseCaseBundle(), loadLoggedInUserDataUseCase(),
                    authenticationClientProvider.get(), localRiderConfigurationRepositoryProvider.get());
        }

        @Override
        public NotificationsManager getStatus() {
            return notificationsManagerProvider.get();
        }

        @Override
        public DrawerRouter getDrawerRouter() {
            return drawerRouterProvider.get();
        }

        @Override
        public void injectApplication(ViaRiderApplication viaRiderApplication) {
            injectViaRiderApplication2(viaRiderApplication);
        }

        @Override
        public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedComponentBuilder(singletonComponent);
        }

        @Override
        public SingleAnalyticsLogManager getTracker() {
            return switchingProvider54.get();
        }

        @Override
        public AnalyticsTracker getAnalyticsLogger() {
            return analyticsTrackerProvider.get();
        }

        @Override
        public AuthenticationClient getAuthenticationClient() {
            return authenticationClientProvider.get();
        }

        @Override
        public AccessibilityVisibilityHelper getAccessibilityVisibilityHelper() {
            return accessibilityVisibilityHelperProvider.get();
        }

        @Override
        public DeleteAccountRepository getDeleteAccountRepository() {
            return deleteAccountRepositoryProvider.get();
        }

        @Override
        public PoiRemoteDataSource getPoiRemoteDataSource() {
            return poiRemoteDataSourceProvider.get();
        }

        @Override
        public GetPoiTypesUseCase provideGetPoiTypesUseCase() {
            return getPoiTypesUseCase();
        }

        @Override
        public PoiMapperProvider getPoiRepository() {
            return poiMapperProviderProvider.get();
        }

        @Override
        public GetPolygonsUseCase getGetPolygonsUseCase() {
            return getPolygonsUseCase();
        }

        @Override
        public RideStateReader getServiceAreaRepository() {
            return rideStateReaderProvider.get();
        }

        @Override
        public SettingsManager getManager() {
            return settingsManagerProvider.get();
        }

        @Override
        public SplashCacheStore create() {
            return SplashCacheStoreFactory.provideSplashCacheStore(viaAppDependencyHolder, cacheSharedPreferencesProvider.get(),
                    gsonProvider.get());
        }

        @Override
        public FeatureTogglesRepository getFeatureRepository() {
            return FeatureTogglesRepositoryFactory.provideFeatureTogglesRepository(viaAppDependencyHolder,
                    ApplicationContextModule_ProvideContextFactory.provideContext(hiltAndroidModule), cityManagerProvider.get());
        }

        @Override
        public GetActiveSubServicesUseCase getSubServicesUseCase() {
            return activeSubServicesUseCaseProvider.get();
        }

        @Override
        public SubServiceSelectorRepository getSubServiceSelectorRepository() {
            return subServiceSelectorRepositoryProvider.get();
        }

        @Override
        public OriginChangeUseCase getUseCase() {
            return Preconditions.checkNotNullFromProvides(timeslotsModuleInstance.provideOriginChangeUseCase(
                    cityManagerProvider.get(), originDestinationRepositoryProvider.get(),
                    timeslotMethodsRepositoryProvider.get(), localFeatureToggleRepositoryProvider.get(),
                    PreschedulingTimeslotsRepositoryFactory.providePreschedulingTimeslotsRepository(viaAppDependencyHolder)));
        }

        @Override
        public LegacyNetworkingDI getLegacyNetworkingDI() {
            return NetworkClientFactory.provideNetworkClient(viaAppDependencyHolder,
                    credentialsRepositoryProvider.get(), cityManagerProvider.get(), clientInfoProviderProvider.get());
        }

        @Override
        public LocalRiderConfigurationRepository getLocalRiderConfigurationRepository() {
            return localRiderConfigurationRepositoryProvider.get();
        }

        @Override
        public PredefinedSuggestedPoisRepository getPredefinedSuggestedPoisRepository() {
            return predefinedSuggestedPoisRepositoryProvider.get();
        }

        @Override
        public CredentialsRepository getCredentialsRepository() {
            return credentialsRepositoryProvider.get();
        }

        @Override
        public AddressHistoryRepository getAddressHistoryRepository() {
            return addressHistoryRepositoryProvider.get();
        }

        @Override
        public RideStateReader getLiveActivityManager() {
            return rideStateReaderProvider.get();
        }

        @Override
        public PlusOneTypeManager getPlusOneTypeManager() {
            return PlusOneTypeManagerFactory.providePlusOneTypeManager(viaAppDependencyHolder);
        }

        @Override
        public ClientInfoProvider getClientInfoProvider() {
            return clientInfoProviderProvider.get();
        }

        @Override
        public FlexityReaderConfigRepository flexityReaderConfigRepository() {
            return flexityReaderConfigRepositoryProvider.get();
        }

        @Override
        public ViaLocationProvider locationProvider() {
            return viaLocationProviderProvider.get();
        }

        @Override
        public AccountManager getAccountManager() {
            return accountManagerProvider.get();
        }

        @Override
        public LogOutUseCase getLogOutUseCase() {
            return logOutUseCaseProvider.get();
        }

        @Override
        public DialogManager getDialogManager() {
            return dialogManagerProvider.get();
        }

        @Override
        public SearchingForDriverUseCase getSearchingForDriverUseCase() {
            return searchingForDriverUseCaseProvider.get();
        }

        private Provider<GetActiveSubServicesUseCase> activeSubServicesUseCaseProvider;

    private Provider<via.rider.analytics.usecase.AnalyticsTracker> analyticsUseCaseProvider;

    private Provider<PaymentSdkInitializer> paymentSdkInitializerProvider;

    private Provider<ViaLocationProvider> viaLocationProviderProvider;

    private Provider<PoiRemoteDataSource> poiRemoteDataSourceProvider;

    private Provider<via.rider.managers.SettingsManager> settingsManagerProvider;

    private Provider<via.rider.features.timeslots.repo.PrescheduledTimeslotsRepository> prescheduledTimeslotsRepositoryProvider;

    /**
     * A single provider class serves many bindings, chosen by id. The id decides which object get
     * returns, so two fields holding the same id yield the same kind of object.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponentImpl singletonComponent;

      /**
       * Fixed when the provider is constructed. It must be one of the cases handled below, or
       * createBaseInstance() throws.
       */
      private final int id;

      SwitchingProvider(SingletonComponentImpl singletonComponent, int id) {
        this.singletonComponent = singletonComponent;
        this.id = id;
      }

      /**
       * Builds the objects for ids 100 through 124. Ids 125 through 199 get past the dispatch in
       * get but still land in the default branch below and throw. A new binding in this range
       * needs a case here, and its id must stay below 200 or get rejects it first.
       */
      @SuppressWarnings("unchecked")
      private T createInstance() {
        switch (id) {
          // Each case calls its factory again on every invocation. Whether callers share one
          // instance depends on how the provider for that id is wrapped where it is stored.
          case 100: return (T) TripStateMachineFactory.provideTripStateMachine(getComponentModule(singletonComponent));

          case 101: return (T) via.rider.features.feedback.FeedbackDialogFactory.createFeedbackDialogManager(getFeedbackModule(singletonComponent), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (RideRepository) getRideRepositoryProvider(singletonComponent).get(), (LastFeedbackRepository) getLastFeedbackProvider(singletonComponent).get(), (RideFeedbackSQLRepository) getRideFeedbackProvider(singletonComponent).get(), (UserHelpInfoRepository) getUserHelpInfoProvider(singletonComponent).get());

          case 102: return (T) via.rider.features.feedback.FeedbackViewModelFactory.provideFeedbackViewModel(getFeedbackModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getContextModule(singletonComponent)));

          case 103: return (T) via.rider.features.feedback.FeedbackDetailsViewModelFactory.provideFeedbackDetailsViewModel(getFeedbackModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getContextModule(singletonComponent)));

          case 104: return (T) ExceptionHandlerWrapperFactory.provideExceptionHandlerWrapper(getComponentModule(singletonComponent));

          case 105: return (T) via.rider.features.payment_methods.PaymentMethodMapperFactory.providePaymentMethodMapper(getPaymentMethodModule(singletonComponent), getResources(singletonComponent));

          case 106: return (T) via.rider.features.payment_methods.PaymentMethodsListUseCaseFactory.provideGetDefaultPaymentMethodIdUseCase(getPaymentMethodModule(singletonComponent), (via.rider.account.data_manager.AccountManager) getAccountDataManagerProvider(singletonComponent).get());

          case 107: return (T) via.rider.features.payment_methods.PaymentMethodsSelectUseCaseFactory.provideGetPaymentMethodByIdUseCase(getPaymentMethodModule(singletonComponent), (via.rider.account.data_manager.AccountManager) getAccountDataManagerProvider(singletonComponent).get());

          case 108: return (T) via.rider.features.payment_methods.CurrentPaymentMethodViewModelFactory.providePaymentMethodClickListener(getPaymentMethodModule(singletonComponent), getEventBus(singletonComponent));

          case 109: return (T) GoogleAddressesRepositoryFactory.provideGoogleAddressesRepository(getComponentModule(singletonComponent), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (via.rider.features.city.CityManager) getCityProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get());

          case 110: return (T) new IsTalkBackEnabledUseCase(getAppContext(singletonComponent));

          case 111: return (T) via.rider.features.feedback.FeedbackProviderFactory.createRideFeedbackChecker(getFeedbackModule(singletonComponent), (RideFeedbackSQLRepository) getRideFeedbackProvider(singletonComponent).get(), (LastFeedbackRepository) getLastFeedbackProvider(singletonComponent).get(), (via.rider.features.liveactivity.manager.RideStateReader) getLiveActivityManagerProvider(singletonComponent).get());

          case 112: return (T) new via.rider.features.home_search_screen.usecase.data_sources.FocusedFieldFlowDataSource();

          case 113: return (T) via.rider.features.im_late.di.ImLateUseCaseFactory.createImLateUseCase(getImLateModule(singletonComponent), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get(), (via.rider.features.city.CityManager) getCityProvider(singletonComponent).get());

          case 114: return (T) Preconditions.checkNotNullFromProvides(getTimeslotsModule(singletonComponent).providePrescheduledTimeslotsRepository((CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get()));

          case 115: return (T) TravelReasonRepositoryFactory.provideTravelReasonRepository(getComponentModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getContextModule(singletonComponent)));

          case 116: return (T) PlusOneTypeRepositoryFactory.providePlusOneTypeRepository(getComponentModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getContextModule(singletonComponent)));

          case 117: return (T) via.rider.features.trip_details.TripDetailsMapperFactory.provideTripDetailsMapper(getTripDetailsModule(singletonComponent), (via.rider.features.liveactivity.manager.RideStateReader) getLiveActivityManagerProvider(singletonComponent).get(), getAppCommonHelper(singletonComponent));

          case 118: return (T) WebVerificationRepositoryFactory.provideWebVerificationRepository(getComponentModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getContextModule(singletonComponent)));

          case 119: return (T) via.rider.features.im_late.di.ImLateMapperFactory.provideImLateProposalMapper(getImLateModule(singletonComponent), (LocalFeatureToggleRepository) getLocalFeatureToggleProvider(singletonComponent).get(), (via.rider.features.liveactivity.manager.RideStateReader) getLiveActivityManagerProvider(singletonComponent).get());

          case 120: return (T) via.rider.features.tutorial.di.TutorialFactoryProvider.provideHomeSearchScreenTutorialModelBuilder(getTutorialModule(singletonComponent));

          // The flag comes back as a primitive boolean. Boolean.valueOf boxes it so it can be cast
          // to T.
          case 121: return (T) Boolean.valueOf(getComponentModule(singletonComponent).isFeatureDisabled());

          case 122: return (T) via.rider.features.dialogs.DialogManagerFactory.provideDialogManager(singletonComponent.dialogModule);

          case 123: return (T) via.rider.features.tutorial.di.TutorialRepositoryProvider.provideTutorialRepository(getTutorialModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getContextModule(singletonComponent)));

          case 124: return (T) CityRepositoryFactory.provideCityRepository(getComponentModule(singletonComponent), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (CityManager) getCityProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get());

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

      // Creates the binding selected by id.
      private T createBaseInstance() {
        // Each case either calls a factory or constructs an object. Whether a result is reused
        // depends on how the provider field for that id is wrapped, not on this switch.
        switch (id) {
          case 0:
          return (T) LocalRiderConfigurationRepositoryFactory.provideLocalRiderConfigurationRepository(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideApplicationFactory.provideApplication(getHiltAndroidModule(singletonComponent)));

          case 1:
          return (T) LocalFeatureToggleRepositoryFactory.provideLocalFeatureToggleRepository(getApplicationModule(singletonComponent), singletonComponent.createCacheUseCase());

          case 2:
          // The city binding is built from the splash cache, so asking for it also resolves case 3
          // and everything case 3 needs.
          return (T) CityFactory.provideCity(getApplicationModule(singletonComponent), (CityDataCache) getSplashCacheProvider(singletonComponent).get());

          case 3:
          // Needs both the shared preferences (case 4) and Gson (case 5). A cycle back to this id
          // would recurse without end.
          return (T) CityDataCacheFactory.provideCityDataCache(getApplicationModule(singletonComponent), (SharedPreferences) getSharedPreferencesProvider(singletonComponent).get(), (Gson) getGsonProvider(singletonComponent).get(), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 4:
          return (T) SplashPreferencesFactory.provideSplashPreferences(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 5:
          return (T) GsonFactory.provideGson(getApplicationModule(singletonComponent));

          case 6:
          return (T) CredentialsRepositoryFactory.provideCredentialsRepository(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 7:
          return (T) AppNameFactory.provideAppName(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 8:
          return (T) OkHttpVersionFactory.provideOkHttpVersion(getApplicationModule(singletonComponent));

          case 9:
          return (T) SdkVersionFactory.provideSdkVersion(getApplicationModule(singletonComponent));

          case 10:
          return (T) DeviceNameFactory.provideDeviceName(getApplicationModule(singletonComponent), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get());

          case 11:
          return (T) ClientInfoProviderFactory.provideClientInfoProvider(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 12:
          return (T) DeviceIdentifierFactory.provideDeviceIdentifier(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 13:
          return (T) HeadersInterceptorAnalyticsHandlerFactory.provideHeadersInterceptorAnalyticsHandler(getApplicationModule(singletonComponent));

          case 14:
          return (T) AuthenticationFactory.provideAuthentication(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)), (SettingsManager) getSettingsManagerProvider(singletonComponent).get());

          case 15:
          return (T) SettingsManagerFactory.provideSettingsManager(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 16:
          // Resolves the ride state updater and the heartbeat poller through their own providers
          // before it builds this manager.
          return (T) CurrentRideStateManagerFactory.provideCurrentRideStateManager(getApplicationModule(singletonComponent), (RideStateUpdater) getRideStateUpdaterProvider(singletonComponent).get(), (HeartBeatPoller) getHeartBeatPollerProvider(singletonComponent).get());

          case 21:
          return (T) LiveActivityStateFactory.provideLiveActivityState(getApplicationModule(singletonComponent), (RideStateStore) getRideStateStoreProvider(singletonComponent).get());

          case 17:
          return (T) LiveActivityRepositoryFactory.provideLiveActivityRepository(getApplicationModule(singletonComponent));

          case 19:
          // Pulls in eight other bindings. If any of them in turn depends on the ride manager,
          // resolving it would recurse without end.
          return (T) HeartBeatManagerFactory.provideHeartBeatManager(getApplicationModule(singletonComponent), (AccountManager) getAccountDataManagerProvider(singletonComponent).get(), (RideStateReader) getRideStateReaderProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get(), (AppForegroundManager) getAppForegroundManagerProvider(singletonComponent).get(), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (CityManager) getCityProvider(singletonComponent).get(), (ViaLocationProvider) getLocationProviderProvider(singletonComponent).get());

          case 20:
          return (T) DataManagerFactory.provideDataManager(getAccountModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (CityManager) getCityProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get());

          case 18:
          return (T) LiveActivityManagerFactory.provideLiveActivityManager(getApplicationModule(singletonComponent), (RideStateStore) getRideStateStoreProvider(singletonComponent).get());

          case 22:
          return (T) BackgroundManagerFactory.provideBackgroundManager(getApplicationModule(singletonComponent));

          case 23:
          return (T) ViaLocationProviderFactory.provideViaLocationProvider(getApplicationModule(singletonComponent));

          case 24:
          return (T) AnalyticsUseCaseFactory.provideAnalyticsUseCase(getApplicationModule(singletonComponent), (CityManager) getCityProvider(singletonComponent).get(), (AccountManager) getAccountDataManagerProvider(singletonComponent).get(), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (UserInfoRepository) getUserInfoProvider(singletonComponent).get());

          case 25:
          return (T) UserInfoRepositoryFactory.provideUserInfoRepository(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 26:
          return (T) InitPaymentClientFactory.provideInitPaymentClient(getApplicationModule(singletonComponent), getPaymentsUseCase(singletonComponent));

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
              return new RefreshFlexityReaderConfigWorker(context, params, (FlexityReaderConfigRepository) getFlexityConfigRepositoryProvider(singletonComponent).get());
            }
          };

          case 34:
          // This reads a different preferences provider than the splash cache does in case 3, so
          // the two bindings are backed by separate SharedPreferences instances.
          return (T) FlexityReaderConfigRepositoryFactory.provideFlexityReaderConfigRepository(getApplicationModule(singletonComponent), (SharedPreferences) getSharedPreferencesTertiaryProvider(singletonComponent).get(), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (Gson) getGsonProvider(singletonComponent).get(), (FlexityReaderApi) getFlexityReaderApiProvider(singletonComponent).get());

          case 35:
          // Uses the same preferences wrapper as case 52. Cases 35 and 52 differ only in the
          // factory that is applied to it.
          return (T) FlexityReaderPreferencesFactory.provideFlexityReaderPreferences(getApplicationModule(singletonComponent), getSharedPreferencesWrapper(singletonComponent));

          case 36:
          return (T) FlexityReaderApiFactory.provideFlexityReaderApi(getNetworkModule(singletonComponent), (retrofit2.Retrofit) getRetrofitBuilderProvider(singletonComponent).get());

          case 37:
          // The ObjectMapper here is created by calling the factory directly on each call. It is
          // not taken from objectMapperProvider, so it is a separate instance from the one case 39
          // supplies.
          return (T) RetrofitFactory.provideRetrofit(getNetworkModule(singletonComponent), (OkHttpClient) getOkHttpClientProvider(singletonComponent).get(), ObjectMapperFactory.provideObjectMapper(getObjectMapperModule(singletonComponent)), (SettingsManager) getSettingsManagerProvider(singletonComponent).get());

          case 38:
          // The client is built from the network module together with the header and the identity
          // interceptors obtained here.
          return (T) OkHttpClientFactory.provideOkHttpClient(getNetworkModule(singletonComponent), getHeadersInterceptorModule(singletonComponent), getWhoAmIInterceptor(singletonComponent));

          case 39:
          return (T) ViaRiderObjectMapperFactory.provideObjectMapper(getApplicationModule(singletonComponent));

          case 40:
          return (T) ProvideSubservicesRepositoryFactory.provideSubservicesRepository(getSubservicesModule(singletonComponent));

          case 41:
          return (T) RiderConfigurationRepositoryFactory.provideRiderConfigurationRepository(getApplicationModule(singletonComponent), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (CityManager) getCityProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get());

          case 42:
          return (T) AddressHistoryRepositoryFactory.provideAddressHistoryRepository(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 43:
          return (T) RideRepositoryFactory.provideRideRepository(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 44:
          return (T) CancellationUseCaseFactory.provideCancellationUseCase(getApplicationModule(singletonComponent), (LocalRiderConfigurationRepository) getLocalConfigurationProvider(singletonComponent).get());

          case 45:
          return (T) RideProposalRepositoryFactory.provideRideProposalRepository(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 46:
          return (T) RideInfoRepositoryFactory.provideRideInfoRepository(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 47:
          return (T) SearchingForDriverUseCaseFactory.provideSearchingForDriverUseCase(getApplicationModule(singletonComponent), (RideInfoRepository) getRideInfoProvider(singletonComponent).get());

          case 48:
          return (T) DebugSettingsRepositoryFactory.provideDebugSettingsRepository(getDebugSettingsModule(singletonComponent));

          case 49:
          return (T) LogOutUseCaseFactory.provideLogOutUseCase(getAccountModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)), (PolygonsStateHolder) getPolygonsStateHolderProvider(singletonComponent).get());

          case 50:
          return (T) ServiceAreaPolygonsRepositoryFactory.provideServiceAreaPolygonsRepository(getServiceAreaModule(singletonComponent), (PolygonsCache) getPolygonsCacheProvider(singletonComponent).get());

          case 51:
          // Uses the secondary preferences provider, which keeps the polygon cache apart from the
          // preferences used in cases 3 and 69.
          return (T) ServiceAreaPolygonsCacheFactory.provideServiceAreaPolygonsCache(getServiceAreaModule(singletonComponent), (SharedPreferences) getSharedPreferencesSecondaryProvider(singletonComponent).get(), (Gson) getGsonProvider(singletonComponent).get());

          case 52:
          return (T) EncryptedSharedPreferencesFactory.provideEncryptedSharedPreferences(getApplicationModule(singletonComponent), getSharedPreferencesWrapper(singletonComponent));

          case 53:
          return (T) AnalyticsClientFactory.provideAnalyticsClient(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 54:
          return (T) AnalyticsFeatureFlagsFactory.provideAnalyticsFeatureFlags(getApplicationModule(singletonComponent));

          case 55:
          return (T) AnalyticsFactory.provideAnalytics(getApplicationModule(singletonComponent));

          case 56:
          return (T) DrawerAccessibilityFactory.provideDrawerAccessibility(getAccessibilityModule(singletonComponent), getResources(singletonComponent), (DrawerRouter) getDrawerRouterProvider(singletonComponent).get());

          case 57:
          return (T) DrawerRouterFactory.provideDrawerRouter(getDrawerModule(singletonComponent));

          case 58:
          // The timeslots repository is created inline on every call, so it is not shared with any
          // other binding.
          return (T) Preconditions.checkNotNullFromProvides(getTimeslotsModule(singletonComponent).provideTimeslotMethodsRepository((CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get(), PreschedulingTimeslotsRepositoryFactory.providePreschedulingTimeslotsRepository(getApplicationModule(singletonComponent))));

          case 59:
          // The sub-schedule repository and the reservation manager are both created inline on
          // every call, so each extra-passengers repository gets its own instances.
          return (T) ExtraPassengersRepositoryFactory.provideRepository(getExtraPassengersModule(singletonComponent), RideScheduleRepositoryFactory.provideRideScheduleRepository(getApplicationModule(singletonComponent)), PlusOneTypeManagerFactory.providePlusOneTypeManager(getApplicationModule(singletonComponent)));

          case 60:
          return (T) NotificationsManagerFactory.provideNotificationsManager(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)), (PermissionsHelper) getPermissionsHelperProvider(singletonComponent).get());

          case 61:
          return (T) PermissionsHelperFactory.providePermissionsHelper(getApplicationModule(singletonComponent));

          case 62:
          return (T) DeleteAccountRepositoryFactory.provideDeleteAccountRepository(getAccountModule(singletonComponent), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (CityManager) getCityProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get(), (AccountManager) getAccountDataManagerProvider(singletonComponent).get());

          case 63:
          // Constructed directly with no dependencies. A new object is created every time this id
          // is resolved.
          return (T) new CurrentLocationSuggestionDataSource();

          case 64:
          return (T) new ConfirmPaymentUseCase((AccountManager) getAccountDataManagerProvider(singletonComponent).get());

          case 66:
          return (T) PaymentsRepositoryFactory.providePaymentRepository(getPaymentMethodModule(singletonComponent), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get(), (CityManager) getCityProvider(singletonComponent).get());

          case 67:
          // The mapper reads the POI types storage of case 69 through its own provider.
          return (T) via.rider.features.poi.di.PoiMapperProviderFactory.providePoiMapperProvider(getPoiModule(singletonComponent), (PoiTypesStorage) getPoiTypesStorageProvider(singletonComponent).get());

          case 68:
          return (T) PoiTypesRepositoryFactory.providePoiTypesRepository(getPoiModule(singletonComponent), (CredentialsRepository) getCredentialsProvider(singletonComponent).get());

          case 69:
          return (T) PoiTypesStorageFactory.providePoiTypesStorage(getPoiModule(singletonComponent), (SharedPreferences) getSharedPreferencesProvider(singletonComponent).get(), (Gson) getGsonProvider(singletonComponent).get());

          case 70:
          return (T) PoiDataSourceFactory.providePoiDataSource(getPoiModule(singletonComponent), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (GetActiveSubServicesUseCase) getSubservicesUseCaseProvider(singletonComponent).get());

          case 71:
          // Takes the resources from the helper method and several repositories from their
          // providers. Case 70 depends on this binding through its own provider.
          return (T) ProvideSubservicesUseCaseFactory.provideSubservicesUseCase(getSubservicesModule(singletonComponent), getResources(singletonComponent), (AccountManager) getAccountDataManagerProvider(singletonComponent).get(), (LocalRiderConfigurationRepository) getLocalConfigurationProvider(singletonComponent).get(), (SubServiceSelectorRepository) getSubservicesSelectorRepositoryProvider(singletonComponent).get(), (DebugSettingsRepository) getDebugSettingsRepositoryProvider(singletonComponent).get());

          case 72:
          return (T) GetHeartBeatForSplashUseCaseFactory.provideGetHeartBeatForSplashUseCase((HeartBeatPoller) getHeartBeatPollerProvider(singletonComponent).get(), (CityManager) getCityProvider(singletonComponent).get(), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (RideRepository) getRideRepositoryProvider(singletonComponent).get(), (UserHelpInfoRepository) getUserHelpInfoProvider(singletonComponent).get());

          case 73:
          return (T) new UserHelpInfoRepository(ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 74:
          // Cases 74, 75, 77, 78 and 79 all receive the splash dependencies from the same helper
          // method.
          return (T) GetCityForSplashUseCaseFactory.provideGetCityForSplashUseCase((CityManager) getCityProvider(singletonComponent).get(), singletonComponent.getCommonRepository(), getSplashDependencies(singletonComponent));

          case 77:
          // Also receives the payment SDK initializer, so building this use case resolves that
          // binding as well.
          return (T) GetRiderConfigForSplashUseCaseFactory.provideRiderConfigForSplashUseCase((LocalRiderConfigurationRepository) getLocalConfigurationProvider(singletonComponent).get(), (RiderConfigurationRepository) getRiderConfigurationProvider(singletonComponent).get(), getSplashDependencies(singletonComponent), (PaymentSdkInitializer) getPaymentSdkInitializerProvider(singletonComponent).get());

          case 76:
          return (T) GetFlexityReaderConfigForSplashUseCaseFactory.provideFlexityReaderConfigForSplashUseCase((FlexityReaderConfigRepository) getFlexityConfigRepositoryProvider(singletonComponent).get());

          case 75:
          return (T) GetFeatureTogglesForSplashUseCaseFactory.provideFeatureTogglesForSplashUseCase((LocalFeatureToggleRepository) getLocalFeatureToggleProvider(singletonComponent).get(), singletonComponent.getFeatureRepository(), getSplashDependencies(singletonComponent));

          case 78:
          return (T) GetAccountForSplashUseCaseFactory.provideGetAccountForSplashUseCase((AccountManager) getAccountDataManagerProvider(singletonComponent).get(), getSplashDependencies(singletonComponent));

          case 79:
          return (T) GetPoiTypesForSplashUseCaseFactory.provideGetPoiTypesForSplashUseCase(singletonComponent.getPoiTypesUseCase(), getSplashDependencies(singletonComponent));

          case 80:
          return (T) RideFlowManagerFactory.provideRideFlowManager(getApplicationModule(singletonComponent));

          case 81:
          return (T) LeanplumVariablesWorkerFactory.provideLeanplumVariablesWorker(getApplicationModule(singletonComponent));

          case 82:
          return (T) new LegacySubServiceMigrator(Preconditions.checkNotNullFromProvides(getSubservicesModule(singletonComponent).provideLegacySubServiceSelectorRepository()), (SubServiceSelectorRepository) getSubservicesSelectorRepositoryProvider(singletonComponent).get());

          case 83:
          return (T) OriginDestinationRepositoryFactory.provideOriginDestinationRepository(getApplicationModule(singletonComponent));

          case 84:
          return (T) VanRouteRepositoryFactory.provideVanRouteRepository(getVanRouteModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)), (CredentialsRepository) getCredentialsProvider(singletonComponent).get(), (CityManager) getCityProvider(singletonComponent).get(), (ClientInfoProvider) getClientInfoProvider(singletonComponent).get());

          case 85:
          return (T) AnalyticsRepositoryFactory.provideAnalyticsRepository(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 86:
          return (T) AuthErrorRepositoryFactory.provideAuthErrorRepository(getApplicationModule(singletonComponent));

          case 87:
          return (T) SuggestedPoisModule_ProvidePredefinedSuggestedPoisRepositoryFactory.providePredefinedSuggestedPoisRepository(getSuggestedPoisModule(singletonComponent));

          case 88:
          return (T) ABTestingRepositoryFactory.provideABTestingRepository(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 89:
          return (T) LoginEmailRepositoryFactory.provideLoginEmailRepository(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 90:
          return (T) NewViaPassRepositoryFactory.provideNewViaPassRepository(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 91:
          return (T) RideDetailsRepositoryFactory.provideRideDetailsRepository(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 92:
          return (T) MainActionsRepositoryFactory.provideMainActionsRepository(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 93:
          return (T) UserPhotoRepositoryFactory.provideUserPhotoRepository(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 94:
          return (T) ShareConfigurationRepositoryFactory.provideShareConfigurationRepository(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 96:
          return (T) ZoomButtonFactory.provideZoomButton(getApplicationModule(singletonComponent), ApplicationContextModule_ProvideContextFactory.provideContext(getHiltAndroidModule(singletonComponent)));

          case 97:
          return (T) Preconditions.checkNotNullFromProvides(getTripDetailsModule(singletonComponent).provideMultiLegRepository());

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

  /**
   * Fragment scope. It adds no bindings of its own; view models and fragment-hosted views get the
   * parents it was built with.
   */
  private static final class FragmentComponentImpl extends ViaRiderFragmentComponent {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl = this;

    private FragmentComponentImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentComponentBuilder(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl);
    }
  }

  /**
   * Builder for the activity-retained scope; the saved-state holder of the activity is the only
   * required input.
   */
  private static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    private final SingletonComponentImpl singletonComponentImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedComponentBuilder(SingletonComponentImpl singletonComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
    }

    @Override
    public ActivityRetainedComponentBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ViaRiderViewModelComponent build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedComponentImpl(singletonComponentImpl, new via.rider.features.booking_flow.di.BookingFlowModule(),
          new DialogModule(), new via.rider.features.home_search_screen.di.HomeSearchModule(),
          new via.rider.features.proposal.di.ProposalModule(), new via.rider.features.timeslots.di.TimeslotsModule(),
          savedStateHandleHolder);
    }
  }

  private static final class ActivityRetainedComponentImpl extends ViaRiderViewModelComponent {
    private Provider<ActivityRetainedLifecycle> hiltApplicationProvider;

    private Provider<DialogManager> dialogManagerProvider;

    private Provider<ProposalDialogNavigator> proposalDialogNavigatorProvider;

    private Provider<via.rider.features.accept_proposals.usecase.ProposalErrorHandler> acceptProposalUseCaseProvider;

    private Provider<TimeslotsNavigator> timeslotsNavigatorProvider;

    private Provider<BookingFlowNavigator> bookingFlowNavigatorProvider;

    private Provider<IdleNavigator> idleNavigatorProvider;

    private Provider<via.rider.features.home_search_screen.usecase.data_sources.SelectedSuggestionFlowDataSource> homeSearchSuggestionsProvider;

    private Provider<AddressDataSource> homeSearchAddressDataSourceProvider;

    private Provider<AddressDataSource> homeSearchFavoritesDataSourceProvider;

    private Provider<via.rider.activities.searchingfordriver.usecase.SearchingForDriverUseCase> searchingForDriverUseCaseProvider;

    private Provider<ProposalTermsAndConditionsRepository> proposalTermsRepositoryProvider;

    /**
     * Self-reference so this component can be passed as an argument to builders and providers.
     */
    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    private final SingletonComponentImpl singletonImpl;

    private final via.rider.features.dialogs.DialogModule dialogsModule;

    private final via.rider.features.proposal.di.ProposalModule proposalModule;

    private final via.rider.features.timeslots.di.TimeslotsModule timeslotsModule;

    private final via.rider.features.booking_flow.di.BookingFlowModule bookingFlowModule;

    private final via.rider.features.home_search_screen.di.HomeSearchModule homeSearchModule;

    /**
     * The parameter order here differs from the order of the assignments and of initialize's
     * arguments. All the module types are distinct, so a mismatch would not compile, except where
     * two of the same type are added later.
     */
    private ActivityRetainedComponentImpl(SingletonComponentImpl singletonImpl,
        via.rider.features.booking_flow.di.BookingFlowModule bookingFlowModuleParam,
        via.rider.features.dialogs.DialogModule dialogsModuleParam,
        via.rider.features.home_search_screen.di.HomeSearchModule homeSearchModuleParam,
        via.rider.features.proposal.di.ProposalModule proposalModuleParam,
        via.rider.features.timeslots.di.TimeslotsModule timeslotsModuleParam,
        SavedStateHandleHolder g) {
      // Module fields are assigned before initialize. The providers created there reach the
      // modules through the static getters, so the modules must already be set when a provider
      // first runs.
      this.singletonImpl = singletonImpl;
      this.dialogsModule = dialogsModuleParam;
      this.proposalModule = proposalModuleParam;
      this.timeslotsModule = timeslotsModuleParam;
      this.bookingFlowModule = bookingFlowModuleParam;
      this.homeSearchModule = homeSearchModuleParam;
      // initialize runs last in the constructor so every final field is set before any provider
      // exists.
      initialize(bookingFlowModuleParam, dialogsModuleParam, homeSearchModuleParam, proposalModuleParam, timeslotsModuleParam, g);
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
    static Provider getProposalTermsRepositoryProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.proposalTermsRepositoryProvider;
    }

    static via.rider.features.booking_flow.di.BookingFlowModule getBookingFlowModule(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.bookingFlowModule;
    }

    static via.rider.features.dialogs.DialogModule getDialogsModule(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.dialogsModule;
    }

    static via.rider.features.home_search_screen.di.HomeSearchModule getHomeSearchModule(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.homeSearchModule;
    }

    static via.rider.features.proposal.di.ProposalModule getProposalModule(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.proposalModule;
    }

    static via.rider.features.timeslots.di.TimeslotsModule getTimeslotsModule(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.timeslotsModule;
    }

    /**
     * Despite its name, this returns the favorites data source provider (id 9). The address data
     * source (id 8) has its own accessor below.
     */
    static Provider getSecondHomeSearchDataSourceProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.homeSearchFavoritesDataSourceProvider;
    }

    static Provider<BookingFlowNavigator> getBookingFlowNavigatorProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.bookingFlowNavigatorProvider;
    }

    static Provider<DialogManager> getDialogManagerProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.dialogManagerProvider;
    }

    static Provider getSearchingForDriverUseCaseProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.searchingForDriverUseCaseProvider;
    }

    static Provider getAcceptProposalUseCaseProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.acceptProposalUseCaseProvider;
    }

    static Provider<IdleNavigator> getIdleNavigatorProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.idleNavigatorProvider;
    }

    static Provider getHomeSearchAddressDataSourceProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.homeSearchAddressDataSourceProvider;
    }

    static Provider<ProposalDialogNavigator> getProposalDialogNavigatorProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.proposalDialogNavigatorProvider;
    }

    static Provider getTimeslotsNavigatorProvider(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.timeslotsNavigatorProvider;
    }

    static Provider getTimeslotsNavigator(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.timeslotsNavigatorProvider;
    }

    static Provider getDialogManager(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.dialogManagerProvider;
    }

    static Provider getProposalDialogNavigator(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.proposalDialogNavigatorProvider;
    }

    static Provider getAcceptProposalUseCase(
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      return activityRetainedComponentImpl.acceptProposalUseCaseProvider;
    }

    static Provider getHomeSearchSuggestionsProvider(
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
      return via.rider.features.home_search_screen.di.HomeSearchRepositoryFactory.provideRecentAddressesRepository(this.homeSearchModule, (AddressHistoryRepository) SingletonComponentImpl.getAddressHistoryProvider(this.singletonImpl).get());
    }

    /**
     * Returns a fresh builder on each call. Every activity component it builds shares this
     * retained component and the singleton.
     */
    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityComponentBuilder(singletonImpl, activityRetainedComponentImpl);
    }

    /**
     * Slot order matters only for the id each field receives; each id must match the case that
     * builds that field's type. Providers only read each other inside get, so their assignment
     * order does not matter here. The module parameters and g are accepted but not read in this
     * body.
     */
    private void initialize(final via.rider.features.booking_flow.di.BookingFlowModule bookingFlowModuleParam,
        final via.rider.features.dialogs.DialogModule dialogsModuleParam,
        final via.rider.features.home_search_screen.di.HomeSearchModule homeSearchModuleParam,
        final via.rider.features.proposal.di.ProposalModule proposalModuleParam,
        final via.rider.features.timeslots.di.TimeslotsModule timeslotsModuleParam,
        final SavedStateHandleHolder g) {
      this.hiltApplicationProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 0));
      this.dialogManagerProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 1));
      this.proposalDialogNavigatorProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 2));
      this.acceptProposalUseCaseProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 3));
      this.timeslotsNavigatorProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 4));
      this.bookingFlowNavigatorProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 5));
      this.idleNavigatorProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 6));
      this.homeSearchSuggestionsProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 7));
      this.homeSearchAddressDataSourceProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 8));
      this.homeSearchFavoritesDataSourceProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 9));
      this.searchingForDriverUseCaseProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 10));
      this.proposalTermsRepositoryProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<>(singletonImpl, activityRetainedComponentImpl, 11));
    }

    /**
     * Delegates to the provider in slot 0, which returns the result of the case 0 factory.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return this.hiltApplicationProvider.get();
    }

    /**
     * Same id-switch scheme as the singleton provider, for bindings held by the activity-retained
     * component. Each id from 0 to 11 must match the slot it is stored into in initialize.
     */
    private static final class ActivityRetainedSwitchingProvider<T> implements Provider<T> {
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
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // The comment on each case names the bound type. The factory method name can differ from
          // it, as in case 3.
          case 1: // via.rider.features.dialog.DialogManager
          return (T) SingletonComponentImpl.getDialogManagerProvider(singletonImpl).get();

          case 2: // via.rider.features.dialog.ProposalDialogNavigator
          // The DialogManager comes from dialogManagerProvider (id 1), not from a new factory
          // call. Cases 2, 4, 5 and 6 all receive whatever that provider hands out.
          return (T) via.rider.features.proposal.di.ProposalNavigatorFactory.provideProposalNavigator(getProposalModule(activityRetainedComponentImpl), (DrawerRouter) SingletonComponentImpl.getDrawerRouterProvider(singletonImpl).get(), (DialogManager) getDialogManagerProvider(activityRetainedComponentImpl).get(), (TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonImpl).get(), SingletonComponentImpl.getResources(singletonImpl));

          case 3: // via.rider.features.accept_proposals.usecase.ProposalErrorHandler
          return (T) new via.rider.features.accept_proposals.usecase.ProposalErrorHandler();

          case 4: // via.rider.features.timeslots.navigator.TimeslotsNavigator
          return (T) new TimeslotsNavigator((DialogManager) getDialogManagerProvider(activityRetainedComponentImpl).get(), SingletonComponentImpl.getResources(singletonImpl), (TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonImpl).get());

          case 5: // via.rider.features.booking_flow.BookingFlowNavigator
          return (T) via.rider.features.booking_flow.di.BookingFlowNavigatorFactory.provideBookingFlowNavigator(getBookingFlowModule(activityRetainedComponentImpl), (DialogManager) getDialogManagerProvider(activityRetainedComponentImpl).get(), (TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonImpl).get(), SingletonComponentImpl.getResources(singletonImpl));

          case 6: // via.rider.features.idle.IdleNavigator
          return (T) new IdleNavigator((DialogManager) getDialogManagerProvider(activityRetainedComponentImpl).get(), SingletonComponentImpl.getResources(singletonImpl));

          case 7: // via.rider.features.home_search_screen.usecase.data_sources.SelectedSuggestionFlowDataSource
          return (T) new via.rider.features.home_search_screen.usecase.data_sources.SelectedSuggestionFlowDataSource();

          // Ids 8 and 9 return the same declared type, AddressDataSource, from different
          // factories. Swapping them compiles cleanly but silently swaps which data source each
          // field serves.
          case 8: // via.rider.features.home_search_screen.usecase.data_sources.AddressDataSource
          // Id 8 is stored in homeSearchAddressDataSourceProvider and uses the secondary data
          // source factory.
          return (T) via.rider.features.home_search_screen.di.HomeSearchSecondaryDataSourceFactory.provideRecentSearchDataSource(getHomeSearchModule(activityRetainedComponentImpl));

          case 9: // via.rider.features.home_search_screen.usecase.data_sources.AddressDataSource
          // Id 9 is stored in homeSearchFavoritesDataSourceProvider.
          // getSecondHomeSearchDataSourceProvider returns this one.
          return (T) via.rider.features.home_search_screen.di.HomeSearchDataSourceFactory.provideSearchDataSource(getHomeSearchModule(activityRetainedComponentImpl));

          case 10: // via.rider.activities.searchingfordriver.usecase.SearchingForDriverUseCase
          // The use case is the singleton's; this scope only holds a reference to it.
          return (T) SingletonComponentImpl.getSearchingForDriverUseCaseProvider(singletonImpl).get();

          case 11: // via.rider.features.proposal_terms_and_conditions.repository.ProposalTermsAndConditionsRepository
          return (T) via.rider.features.proposal.di.ProposalRepositoryFactory.provideProposalTermsRepository(getProposalModule(activityRetainedComponentImpl), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(singletonImpl).get(), (via.rider.features.city.CityManager) SingletonComponentImpl.getCityProvider(singletonImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getClientInfoProvider(singletonImpl).get());

          // An id outside 0 to 11 fails only when get is called, not at construction.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * The view model component. It holds one provider per view model and the helper methods that
   * assemble their dependencies. Providers are created once, in the constructor. Each view model
   * is only built when its provider is asked.
   */
  private static final class ViewModelComponentImpl extends ViaRiderViewModelHostComponent {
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


        /**
         * Provider fields for view models that other bindings in this component reach directly.
         * The rest are created only through a SwitchingProvider id.
         */
        private Provider<AcceptProposalViewModel> acceptProposalViewModelProvider;

    private Provider<AddPaymentMethodOnSignupViewModel> addPaymentMethodOnSignupViewModelProvider;

    private Provider<AddPaymentMethodViewModel> addPaymentMethodViewModelProvider;

    private Provider<AlternativeLinesViewModel> alternativeLinesViewModelProvider;

    private Provider<RiderServicesViewModel> servicesViewModelProvider;

    private Provider<CityViewModel> cityViewModelProvider;

    private Provider<CloseButtonViewModel> tripDetailsInfoViewModelProvider;

    private Provider<CurrentPaymentMethodViewModel> currentPaymentMethodViewModelProvider;

    private Provider<ExtraPassengersViewModel> extraPassengersViewModelProvider;

    private Provider<FavoritePickerViewModel> favoritePickerViewModelProvider;

    private Provider<FeedbackViewModel> feedbackViewModelProvider;

    private Provider<FocusedFieldViewModel> focusedFieldViewModelProvider;

    private Provider<HistoryListViewModel> historyListViewModelProvider;

    private Provider<HomePrescheduleTimeslotsViewModel> homePrescheduleTimeslotsViewModelProvider;

    private Provider<HomeScreenPassengersViewModel> homeScreenPassengersViewModelProvider;

    private Provider<ImLateViewModel> imLateViewModelProvider;

    private Provider<InfoViewsViewModel> infoViewsViewModelProvider;

    private Provider<InterModalBannerViewModel> interModalBannerViewModelProvider;

    private Provider<SplashViewModel> splashViewModelProvider;

    private Provider<SubServicesViewModel> subServicesViewModelProvider;

    private Provider<TripGlobalViewModel> tripGlobalViewModelProvider;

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
      return new GetAvailablePaymentMethodsToAddUseCase((CityManager) SingletonComponentImpl.getCityProvider(singletonComponentImpl).get(), (PaymentRepository) SingletonComponentImpl.getPaymentsRepositoryProvider(singletonComponentImpl).get(), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getClientInfoProvider(singletonComponentImpl).get());
    }

    private GetCityIdFromLocationUseCase getCityIdFromLocationUseCase() {
      return new GetCityIdFromLocationUseCase(singletonComponentImpl.remotePolygonsRepository(), singletonComponentImpl.getCommonRepository());
    }

    private FavoritesSuggestions favoritesSuggestions() {
      // The favorites repository comes from the activity-retained scope, so it is tied to that
      // scope and not to the application.
      return new FavoritesSuggestions(ActivityRetainedComponentImpl.provideFavoritesRepository(activityRetainedComponentImpl));
    }

    private GetGoogleSuggestionsUseCase getGoogleSuggestionsUseCase() {
      // Combines the application, the singleton city repository and the activity-retained Google
      // API client. This use case therefore spans two scopes.
      return new GetGoogleSuggestionsUseCase(SingletonComponentImpl.getApplication(singletonComponentImpl), (CityManager) SingletonComponentImpl.getCityProvider(singletonComponentImpl).get(), ActivityRetainedComponentImpl.provideGoogleApiClient(activityRetainedComponentImpl));
    }

    private GetPoisSuggestionsUseCase getPoisSuggestionsUseCase() {
      return new GetPoisSuggestionsUseCase(SingletonComponentImpl.getApplication(singletonComponentImpl), (LocalFeatureToggleRepository) SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get(), singletonComponentImpl.getPoiMapperProvider(), singletonComponentImpl.getPoiRemoteDataSource());
    }

    private RecentsSuggestions recentsSuggestions() {
      return new RecentsSuggestions(ActivityRetainedComponentImpl.provideAddressRepository(activityRetainedComponentImpl));
    }

    private GetCurrentLocationSuggestionUseCase getCurrentLocationSuggestionUseCase() {
      // This factory is called from both homeSearchSuggestionsDelegate() and
      // resetDataSourcesUseCase(). Each gets its own GetCurrentLocationSuggestionUseCase instance.
      // The data source and repositories come from the singleton providers.
      return new GetCurrentLocationSuggestionUseCase(singletonComponentImpl.googleAddressesRepositoryProvider.get(), (ViaLocationProvider) SingletonComponentImpl.getLocationProvider(singletonComponentImpl).get(), singletonComponentImpl.isRoutePermittedUseCase(), (CityManager) SingletonComponentImpl.getCityProvider(singletonComponentImpl).get(), (CurrentLocationSuggestionDataSource) SingletonComponentImpl.getCurrentLocationDataSourceProvider(singletonComponentImpl).get());
    }

    private LegacyMapMarkerSelectedUseCase legacyMapMarkerSelectedUseCase() {
      return new LegacyMapMarkerSelectedUseCase((TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonComponentImpl).get(), (RiderAnalytics) SingletonComponentImpl.getFeatureAnalyticsProvider(singletonComponentImpl).get());
    }

    private LegacyListenToMapLocationChangesUseCase legacyListenToMapLocationChangesUseCase() {
      return new LegacyListenToMapLocationChangesUseCase((TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonComponentImpl).get(), (RiderAnalytics) SingletonComponentImpl.getFeatureAnalyticsProvider(singletonComponentImpl).get());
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
      return new LegacyListenResetAddressFieldUseCase((AddressDataSource) ActivityRetainedComponentImpl.getHomeSearchAddressDataSourceProvider(activityRetainedComponentImpl).get(), (AddressDataSource) ActivityRetainedComponentImpl.getSecondHomeSearchDataSourceProvider(activityRetainedComponentImpl).get(), (SelectedSuggestionFlowDataSource) ActivityRetainedComponentImpl.getHomeSearchSuggestionsProvider(activityRetainedComponentImpl).get());
    }

    private InteractionsViewModelListenerContainer homeSearchViewModelImpl() {
      // The argument order is fixed by the InteractionsViewModelListenerContainer constructor.
      // LegacyListenPickupAndDropOffSetUseCase and LegacyListenResetEventsUseCase take no
      // dependencies, so they are built inline.
      return new InteractionsViewModelListenerContainer(legacyMapMarkerSelectedUseCase(), new LegacyListenPickupAndDropOffSetUseCase(), legacyListenToMapLocationChangesUseCase(), new LegacyListenResetEventsUseCase(), legacyListenOriginIsInZoneChangesUseCase(), legacyListenResetToInitialEventUseCase(), legacyListenResetAddressFieldUseCase(), (RideResetFlowDataSource) SingletonComponentImpl.getRideResetFlowDataSourceProvider(singletonComponentImpl).get());
    }

    private FavoriteSuggestionHandler favoriteSuggestionHandler() {
      return new FavoriteSuggestionHandler(SingletonComponentImpl.getApplication(singletonComponentImpl));
    }

    private PickupDropoffInitDispatcher pickupDropoffInitDispatcher() {
      // A new history invalidator is made for each dispatcher; both act on the singleton
      // TripStateMachine.
      return new PickupDropoffInitDispatcher(new InvalidateHistoryStates((TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonComponentImpl).get()), (TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonComponentImpl).get());
    }

    private ResetDataSourcesUseCase resetDataSourcesUseCase() {
      // Resetting covers both address data sources, the current-location suggestion, the trip
      // state and the suggestions list. The two address sources must keep the same order as in
      // legacyListenResetAddressFieldUseCase().
      return new ResetDataSourcesUseCase((AddressDataSource) ActivityRetainedComponentImpl.getHomeSearchAddressDataSourceProvider(activityRetainedComponentImpl).get(), (AddressDataSource) ActivityRetainedComponentImpl.getSecondHomeSearchDataSourceProvider(activityRetainedComponentImpl).get(), getCurrentLocationSuggestionUseCase(), pickupDropoffInitDispatcher(), (SelectedSuggestionFlowDataSource) ActivityRetainedComponentImpl.getHomeSearchSuggestionsProvider(activityRetainedComponentImpl).get(), (RiderAnalytics) SingletonComponentImpl.getFeatureAnalyticsProvider(singletonComponentImpl).get());
    }

    private RideHistoryRepository historyListUseCase() {
      // The application context is unwrapped from the singleton's application context module and
      // passed with the credentials, city and client info repositories into the history list
      // factory.
      return historyListUseCaseFactory.createListUseCase(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonComponentImpl.getApplicationContextModule(singletonComponentImpl)), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get(), (CityManager) SingletonComponentImpl.getCityProvider(singletonComponentImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getClientInfoProvider(singletonComponentImpl).get());
    }

    private SuggestionsListViewModelUseCases homeSearchSuggestionsDelegate() {
      // Bundles the five suggestion sources and the TalkBack check into one holder. Every call
      // builds a new set of sources.
      return new SuggestionsListViewModelUseCases(favoritesSuggestions(), getGoogleSuggestionsUseCase(), getPoisSuggestionsUseCase(), recentsSuggestions(), getCurrentLocationSuggestionUseCase(), (IsTalkBackEnabledUseCase) SingletonComponentImpl.getTalkBackProvider(singletonComponentImpl).get());
    }

    private ScheduleButtonStateMapper selectLocationDateCtaMapper() {
      // Takes the application resources and the repository provided by the application module.
      return new ScheduleButtonStateMapper(SingletonComponentImpl.getResources(singletonComponentImpl), PreschedulingTimeslotsRepositoryFactory.providePreschedulingTimeslotsRepository(SingletonComponentImpl.getApplicationModule(singletonComponentImpl)));
    }

    private TripRouteZoomHandler tripRouteZoomHandler() {
      // Builds the route zoom handler from the permissions helper, four zoom strategies and the
      // feedback checker. Only ZoomOnFirstStopAndLocation needs dependencies. The other three
      // strategies are created empty on each call.
      return ZoomHandlingFactory.provideTripDetailsZoomHandler(zoomHandlingModule, (PermissionsHelper) SingletonComponentImpl.getZoomCalculatorProvider(singletonComponentImpl).get(), zoomOnFirstStopAndLocation(), new ZoomOnRoute(), new ZoomOnVan(), new ZoomOnVanAndDropoff(), (RideFeedbackChecker) SingletonComponentImpl.getFeedbackProvider(singletonComponentImpl).get());
    }

    private ZoomOnFirstStopAndLocation zoomOnFirstStopAndLocation() {
      // Shares zoomHandlingModule with tripRouteZoomHandler(), so both use the module instance
      // made for this component.
      return ZoomUseCaseFactory.provideZoomOnFirstStopAndLocationUseCase(zoomHandlingModule, (ViaLocationProvider) SingletonComponentImpl.getLocationProvider(singletonComponentImpl).get(), (CityManager) SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
    }

    private TutorialModelFactory tutorialModelFactory() {
      return new TutorialModelFactory((HomeSearchScreenTutorialModelBuilder) SingletonComponentImpl.getTutorialModelBuilderProvider(singletonComponentImpl).get());
    }

    /**
     * The static access methods give code outside an instance a way in to the private factory
     * methods. Each one only forwards to its instance method, so it returns a new object on every
     * call.
     */
    static GetAvailablePaymentMethodsToAddUseCase getPaymentMethodsToAddUseCase(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.getAvailablePaymentMethodsToAddUseCase();
    }

    static GetCityIdFromLocationUseCase getCityIdFromLocationUseCase(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.getCityIdFromLocationUseCase();
    }

    static InteractionsViewModelListenerContainer getInteractionsViewModelListenerContainer(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.homeSearchViewModelImpl();
    }

    static FavoriteSuggestionHandler getFavoriteSuggestionHandler(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.favoriteSuggestionHandler();
    }

    static LegacySwapUseCase getLegacySwapUseCase(ViewModelComponentImpl viewModelComponent) {
      return new LegacySwapUseCase();
    }

    static ResetDataSourcesUseCase getResetDataSourcesUseCase(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.resetDataSourcesUseCase();
    }

    static RideHistoryRepository getHistoryListUseCase(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.historyListUseCase();
    }

    static ScheduleButtonStateMapper getSelectLocationDateCtaViewModel(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.selectLocationDateCtaMapper();
    }

    static SuggestionsListViewModelUseCases getSuggestionsListViewModelUseCases(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.homeSearchSuggestionsDelegate();
    }

    static TripRouteZoomHandler getTripRouteZoomHandler(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.tripRouteZoomHandler();
    }

    static ZoomOnFirstStopAndLocation getZoomOnFirstStopAndLocation(ViewModelComponentImpl viewModelComponent) {
      return viewModelComponent.zoomOnFirstStopAndLocation();
    }

    static TutorialModelFactory getTutorialFactory(ViewModelComponentImpl viewModelComponent) {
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
      // needed, so the view model classes are not loaded up front. The expected size, 38, matches
      // the ids 0 to 38 without 28. Guava's ImmutableMap builder throws IllegalArgumentException at build()
      // if two entries share a key. Note which name goes with which provider:
      // tripDetailsInfoViewModelProvider is stored under tripDetailsViewModelName, and
      // tripDetailsViewModelProvider under multilegTripDetailsViewModelName.
      return dagger.internal.LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(38).put(ViewModelNames.acceptProposalViewModelName, (Provider) acceptProposalViewModelProvider).put(ViewModelNames.addPaymentMethodOnSignupViewModelName, (Provider) addPaymentMethodOnSignupViewModelProvider).put(ViewModelNames.addPaymentMethodViewModelName, (Provider) addPaymentMethodViewModelProvider).put(ViewModelNames.alternativeLinesViewModelName, (Provider) alternativeLinesViewModelProvider).put(ViewModelNames.servicesViewModelName, (Provider) servicesViewModelProvider).put(ViewModelNames.cityViewModelName, (Provider) cityViewModelProvider).put(ViewModelNames.tripDetailsViewModelName, (Provider) tripDetailsInfoViewModelProvider).put(ViewModelNames.currentPaymentMethodViewModelName, (Provider) currentPaymentMethodViewModelProvider).put(ViewModelNames.extraPassengersViewModelName, (Provider) extraPassengersViewModelProvider).put(ViewModelNames.favoritePickerViewModelName, (Provider) favoritePickerViewModelProvider).put(ViewModelNames.feedbackViewModelName, (Provider) feedbackViewModelProvider).put(ViewModelNames.focusedFieldViewModelName, (Provider) focusedFieldViewModelProvider).put(ViewModelNames.historyListViewModelName, (Provider) historyListViewModelProvider).put(ViewModelNames.homePrescheduleTimeslotsViewModelName, (Provider) homePrescheduleTimeslotsViewModelProvider).put(ViewModelNames.homeScreenPassengersViewModelName, (Provider) homeScreenPassengersViewModelProvider).put(ViewModelNames.imLateViewModelName, (Provider) imLateViewModelProvider).put(ViewModelNames.infoViewsViewModelName, (Provider) infoViewsViewModelProvider).put(ViewModelNames.interModalBannerViewModelName, (Provider) interModalBannerViewModelProvider).put(ViewModelNames.interactionsViewModelName, (Provider) interactionsViewModelProvider).put(ViewModelNames.legacyTripDetailsZoomButtonViewModelName, (Provider) legacyTripDetailsZoomButtonViewModelProvider).put(ViewModelNames.nextRidesViewModelName, (Provider) nextRidesViewModelProvider).put(ViewModelNames.poiViewModelName, (Provider) poiViewModelProvider).put(ViewModelNames.prescheduleTimeslotsViewModelName, (Provider) prescheduleTimeslotsViewModelProvider).put(ViewModelNames.prescheduleViewModelName, (Provider) prescheduleViewModelProvider).put(ViewModelNames.proposalUiViewModelName, (Provider) proposalViewModelProvider).put(ViewModelNames.reselectTimeslotViewModelName, (Provider) reselectTimeslotViewModelProvider).put(ViewModelNames.schedulerButtonViewModelName, (Provider) schedulerButtonViewModelProvider).put(ViewModelNames.searchingForDriverViewModelName, (Provider) searchingForDriverViewModelProvider).put(ViewModelNames.shareMyRideViewModelName, (Provider) shareMyRideViewModelProvider).put(ViewModelNames.splashViewModelName, (Provider) splashViewModelProvider).put(ViewModelNames.subServicesViewModelName, (Provider) subServicesViewModelProvider).put(ViewModelNames.suggestionsListViewModelName, (Provider) suggestionsListViewModelProvider).put(ViewModelNames.toolbarViewModelName, (Provider) toolbarViewModelProvider).put(ViewModelNames.tripBrokeringTermsAndConditionsViewModelName, (Provider) tripBrokeringTermsAndConditionsViewModelProvider).put(ViewModelNames.multilegTripDetailsViewModelName, (Provider) tripDetailsViewModelProvider).put(ViewModelNames.tripGlobalViewModelName, (Provider) tripGlobalViewModelProvider).put(ViewModelNames.tutorialOverlayViewModelName, (Provider) tutorialOverlayViewModelProvider).put(ViewModelNames.mapDebugViewModelName, (Provider) mapDebugViewModelProvider).build());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // No view model here uses assisted injection, so this map is always empty.
      return ImmutableMap.<Class<?>, Object>of();
    }

    private Provider<ToolbarViewModel> toolbarViewModelProvider;

    private Provider<TripBrokeringTermsAndConditionsViewModel> tripBrokeringTermsAndConditionsViewModelProvider;

    private Provider<TripDetailsViewModel> tripDetailsViewModelProvider;

    private Provider<TutorialOverlayViewModel> tutorialOverlayViewModelProvider;

    private Provider<ZoomLevelViewModel> mapDebugViewModelProvider;

    private Provider<InteractionsViewModel> interactionsViewModelProvider;

    private Provider<LegacyTripDetailsZoomButtonViewModel> legacyTripDetailsZoomButtonViewModelProvider;

    private Provider<via.rider.activities.nextrides.NextRidesViewModel> nextRidesViewModelProvider;

    private Provider<PoiViewModel> poiViewModelProvider;

    private Provider<PrescheduleTimeslotsViewModel> prescheduleTimeslotsViewModelProvider;

    private Provider<PrescheduleViewModel> prescheduleViewModelProvider;

    private Provider<via.rider.viewmodel.ProposalViewModel> proposalViewModelProvider;

    private Provider<ReselectTimeslotViewModel> reselectTimeslotViewModelProvider;

    private Provider<SchedulerButtonViewModel> schedulerButtonViewModelProvider;

    private Provider<SearchingForDriverViewModel> searchingForDriverViewModelProvider;

    private Provider<via.rider.features.share_my_ride.viewmodel.ShareMyRideViewModel> shareMyRideViewModelProvider;

    private Provider<SuggestionsListViewModel> suggestionsListViewModelProvider;

        /**
         * A single Provider class that serves every view model binding, selected by id. This
         * avoids a separate provider class per view model. The id and case numbers must stay in
         * step with the places that create these providers: changing a case number without
         * changing the id that maps to it builds the wrong view model.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
      /**
       * A single provider class serves every view model. It holds the three component references
       * that the view models' dependencies are drawn from.
       */
      private final SingletonComponentImpl singletonComponentImpl;

            private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

            private final ViewModelComponentImpl viewModelComponentImpl;

            /**
             * Fixed when the provider is created. Any value without a matching case reaches the
             * default branch and throws.
             */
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

            /**
             * Builds a new view model on every call and caches nothing here. Scoped dependencies
             * still come from the parent providers' get(). The unchecked (T) cast is correct only
             * if the id matches the type the caller asked for, so a mismatched id fails later with
             * a ClassCastException at the use site, not here.
             */
            @Override
            public T get() {
                // The id picks which view model this provider creates.
                switch (id) {
                    case 0:
                    // Calls the proposals repository factory on each creation instead of going
                    // through a cached provider. Whether two view models share that repository
                    // therefore depends on the factory, not on this component.
                    return (T) new AcceptProposalViewModel((RideProposalRepository) SingletonComponentImpl.getRideProposalProvider(
                            singletonComponentImpl).get(), ProposalsRepositoryFactory.provideProposalsRepository(
                            SingletonComponentImpl.getComponentModule(singletonComponentImpl)), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(
                            singletonComponentImpl).get(), (CityManager) SingletonComponentImpl.getCityProvider(
                            singletonComponentImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getConfigurationProvider(
                            singletonComponentImpl).get(), SingletonComponentImpl.getProposalOptionUseCase(
                            singletonComponentImpl));

                    // The payment repository comes from a singleton provider. The "payment methods
                    // to add" use case is built by this view-model component, so each view model
                    // gets its own.
                    case 1:
                    return (T) new AddPaymentMethodOnSignupViewModel((PaymentRepository) SingletonComponentImpl.getPaymentsRepositoryProvider(
                            singletonComponentImpl).get(), ViewModelComponentImpl.getPaymentMethodsToAddUseCase(
                            viewModelComponentImpl), (CityManager) SingletonComponentImpl.getCityProvider(
                            singletonComponentImpl).get(), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(
                            singletonComponentImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getConfigurationProvider(
                            singletonComponentImpl).get());

                    case 2:
                    return (T) new AddPaymentMethodViewModel((CityManager) SingletonComponentImpl.getCityProvider(
                            singletonComponentImpl).get(), (PaymentRepository) SingletonComponentImpl.getPaymentsRepositoryProvider(
                            singletonComponentImpl).get(), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(
                            singletonComponentImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getConfigurationProvider(
                            singletonComponentImpl).get(), ViewModelComponentImpl.getPaymentMethodsToAddUseCase(
                            viewModelComponentImpl));

                    // Takes no constructor arguments, so it has no dependencies on any component.
                    case 3:
                    return (T) new AlternativeLinesViewModel();

                    case 4:
                    // Its one argument comes from the singleton dialog module through the e
                    // helper. Most other view models here go through the d helper instead; the two
                    // are not interchangeable.
                    return (T) new RiderServicesViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(SingletonComponentImpl.getDialogModule(
                            singletonComponentImpl)));

                    case 5:
                    return (T) new CityViewModel((CityManager) SingletonComponentImpl.getCityProvider(
                            singletonComponentImpl).get(), (RideRepository) SingletonComponentImpl.getRideRepositoryProvider(
                            singletonComponentImpl).get());

                    case 6:
                    return (T) new CloseButtonViewModel();

                    case 7:
                    // Arguments are matched by position and cast to the constructor's parameter
                    // types. The provider getters' names do not match the types they return here
                    // (for example, the trips provider supplies GetDefaultPaymentMethodIdUseCase).
                    // Before swapping a getter, check the type it actually returns.
                    return (T) new CurrentPaymentMethodViewModel((AccountManager) SingletonComponentImpl.getAccountDataManagerProvider(
                            singletonComponentImpl).get(), (PaymentMethodMapper) SingletonComponentImpl.getPaymentMethodMapperProvider(
                            singletonComponentImpl).get(), (GetDefaultPaymentMethodIdUseCase) SingletonComponentImpl.getTripsRepositoryProvider(
                            singletonComponentImpl).get(), (GetPaymentMethodByIdUseCase) SingletonComponentImpl.getRideProposalProviderSecondary(
                            singletonComponentImpl).get(), (CurrentPaymentMethodViewModel.PaymentMethodClickListener) SingletonComponentImpl.getCurrentPaymentMethodViewModelProvider(
                            singletonComponentImpl).get());

                    case 8:
                    return (T) new ExtraPassengersViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonComponentImpl.getDialogModule(
                            singletonComponentImpl)), (RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonComponentImpl).get(), (ExtraPassengersRepository) SingletonComponentImpl.getExtraPassengersRepositoryProvider(
                            singletonComponentImpl).get());

                    case 9:
                    return (T) new FavoritePickerViewModel((AddressHistoryRepository) SingletonComponentImpl.getAddressHistoryProvider(
                            singletonComponentImpl).get(), (ViaLocationProvider) SingletonComponentImpl.getLocationProvider(
                            singletonComponentImpl).get(), ViewModelComponentImpl.getSuggestionsListViewModelUseCases(
                            viewModelComponentImpl));

                    case 10:
                    // Nine positional arguments. The event bus is a plain value, not a
                    // Provider.get(). Keep the order in step with the FeedbackViewModel
                    // constructor.
                    return (T) new FeedbackViewModel((RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonComponentImpl).get(), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(
                            singletonComponentImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getConfigurationProvider(
                            singletonComponentImpl).get(), (CityManager) SingletonComponentImpl.getCityProvider(
                            singletonComponentImpl).get(), (RideRepository) SingletonComponentImpl.getRideRepositoryProvider(
                            singletonComponentImpl).get(), (RideFeedbackSQLRepository) SingletonComponentImpl.getRideFeedbackProvider(
                            singletonComponentImpl).get(), SingletonComponentImpl.getEventBus(singletonComponentImpl), (MultiLegRepository) SingletonComponentImpl.multiLegRepositoryProvider(
                            singletonComponentImpl).get(), (RideFeedbackChecker) SingletonComponentImpl.getFeedbackProvider(
                            singletonComponentImpl).get());

                    case 11:
                    // Takes the singleton-scoped focused-field data source, whose state outlives
                    // this view model.
                    return (T) new FocusedFieldViewModel((FocusedFieldFlowDataSource) SingletonComponentImpl.getHomeSearchDataSourceProvider(
                            singletonComponentImpl).get());

                    case 12:
                    // The history list use case is built from the HistoryListUseCaseFactory that
                    // ViewModelComponentBuilder.build() creates, one per view-model component.
                    return (T) new HistoryListViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonComponentImpl.getDialogModule(
                            singletonComponentImpl)), ViewModelComponentImpl.getHistoryListUseCase(viewModelComponentImpl));

                    case 13:
                    // Three repositories come straight from factory calls on the component module,
                    // each called on every creation. The proposal dependency comes from
                    // ProposalModuleFactory in the same way.
                    return (T) new HomePrescheduleTimeslotsViewModel((CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(
                            singletonComponentImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getConfigurationProvider(
                            singletonComponentImpl).get(), ProposalsRepositoryFactory.provideProposalsRepository(
                            SingletonComponentImpl.getComponentModule(singletonComponentImpl)), RideScheduleRepositoryFactory.provideRideScheduleRepository(
                            SingletonComponentImpl.getComponentModule(singletonComponentImpl)), PreschedulingTimeslotsRepositoryFactory.providePreschedulingTimeslotsRepository(
                            SingletonComponentImpl.getComponentModule(singletonComponentImpl)), (ExtraPassengersRepository) SingletonComponentImpl.getExtraPassengersRepositoryProvider(
                            singletonComponentImpl).get(), (LocalFeatureToggleRepository) SingletonComponentImpl.getLocalFeatureToggleProvider(
                            singletonComponentImpl).get(), (RiderAnalytics) SingletonComponentImpl.getFeatureAnalyticsProvider(
                            singletonComponentImpl).get(), (DrawerRouter) SingletonComponentImpl.getVanRouteProvider(
                            singletonComponentImpl).get(), ProposalModuleFactory.provide(SingletonComponentImpl.getProposalModule(
                            singletonComponentImpl)));

                    case 14:
                    return (T) new HomeScreenPassengersViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonComponentImpl.getDialogModule(
                            singletonComponentImpl)), SingletonComponentImpl.getResourcesProvider(
                            singletonComponentImpl), (LocalFeatureToggleRepository) SingletonComponentImpl.getLocalFeatureToggleProvider(
                            singletonComponentImpl).get(), (ExtraPassengersRepository) SingletonComponentImpl.getExtraPassengersRepositoryProvider(
                            singletonComponentImpl).get());

                    case 15:
                    return (T) new ImLateViewModel((ImLateRepository) SingletonComponentImpl.getCommonProvider(
                            singletonComponentImpl).get(), (PrescheduledTimeslotsRepository) SingletonComponentImpl.getTimeslotsRepoProvider(
                            singletonComponentImpl).get(), (CityManager) SingletonComponentImpl.getCityProvider(
                            singletonComponentImpl).get(), (RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonComponentImpl).get(), PreschedulingTimeslotsRepositoryFactory.providePreschedulingTimeslotsRepository(
                            SingletonComponentImpl.getComponentModule(singletonComponentImpl)), RideScheduleRepositoryFactory.provideRideScheduleRepository(
                            SingletonComponentImpl.getComponentModule(singletonComponentImpl)), PlusOneTypeManagerFactory.providePlusOneTypeManager(
                            SingletonComponentImpl.getComponentModule(singletonComponentImpl)), (TravelReasonRepository) SingletonComponentImpl.getTravelReasonProvider(
                            singletonComponentImpl).get(), (PlusOneTypeRepository) SingletonComponentImpl.getPlusOneTypeProvider(
                            singletonComponentImpl).get(), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(
                            singletonComponentImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getConfigurationProvider(
                            singletonComponentImpl).get(), singletonComponentImpl.getTripDetailsUseCase());

                    case 16:
                    return (T) new InfoViewsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonComponentImpl.getDialogModule(
                            singletonComponentImpl)), (RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonComponentImpl).get());

                    case 17:
                    return (T) new InterModalBannerViewModel((RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonComponentImpl).get(), (TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(
                            singletonComponentImpl).get(), (DrawerRouter) SingletonComponentImpl.getVanRouteProvider(
                            singletonComponentImpl).get());

                    case 18:
                    // Three use cases are created with new on each call, so each
                    // InteractionsViewModel owns its own instances. The selected-suggestion data
                    // source comes from the activity-retained scope, so all view models of one
                    // retained activity share it.
                    return (T) new InteractionsViewModel(SingletonComponentImpl.getApplicationProvider(
                            singletonComponentImpl), (SelectedSuggestionFlowDataSource) ActivityRetainedComponentImpl.getHomeSearchSuggestionsProvider(
                            activityRetainedComponentImpl).get(), ViewModelComponentImpl.getResetDataSourcesUseCase(
                            viewModelComponentImpl), new LegacyClearSelectedSuggestionUseCase(), new SuggestionSelectionUseCase(), ViewModelComponentImpl.getFavoriteSuggestionHandler(
                            viewModelComponentImpl), new LegacySetOnMapButtonClickedUseCase(), ViewModelComponentImpl.getLegacySwapUseCase(
                            viewModelComponentImpl), (RiderAnalytics) SingletonComponentImpl.getFeatureAnalyticsProvider(
                            singletonComponentImpl).get(), (FocusedFieldFlowDataSource) SingletonComponentImpl.getHomeSearchDataSourceProvider(
                            singletonComponentImpl).get(), ViewModelComponentImpl.getInteractionsViewModelListenerContainer(
                            viewModelComponentImpl), (IsTalkBackEnabledUseCase) SingletonComponentImpl.getTalkBackProvider(
                            singletonComponentImpl).get());

                    case 19:
                    return (T) new LegacyTripDetailsZoomButtonViewModel();

                    case 20:
                    return (T) new NextRidesViewModel((AnalyticsTracker) SingletonComponentImpl.getAnalyticsProvider(
                            singletonComponentImpl).get(), SingletonComponentImpl.getConnectivityManager(
                            singletonComponentImpl), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(
                            singletonComponentImpl).get(), singletonComponentImpl.getCommonRepository(), (LocalRiderConfigurationRepository) SingletonComponentImpl.getLocalConfigurationProvider(
                            singletonComponentImpl).get(), (RiderConfigurationRepository) SingletonComponentImpl.getCommonLocationProvider(
                            singletonComponentImpl).get(), (RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonComponentImpl).get(), (LocalFeatureToggleRepository) SingletonComponentImpl.getLocalFeatureToggleProvider(
                            singletonComponentImpl).get(), (RideRepository) SingletonComponentImpl.getRideRepositoryProvider(
                            singletonComponentImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getConfigurationProvider(
                            singletonComponentImpl).get());

                    case 21:
                    return (T) new PoiViewModel(singletonComponentImpl.getPoiRemoteDataSource(), (TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(
                            singletonComponentImpl).get(), singletonComponentImpl.getRoutePermittedUseCase());

                    case 22:
                    return (T) new PrescheduleTimeslotsViewModel(SingletonComponentImpl.getResourcesProvider(
                            singletonComponentImpl), (PrescheduledTimeslotsRepository) SingletonComponentImpl.getTimeslotsRepoProvider(
                            singletonComponentImpl).get(), (TimeslotMethodsRepository) SingletonComponentImpl.getSubservicesRepositoryProvider(
                            singletonComponentImpl).get(), PreschedulingTimeslotsRepositoryFactory.providePreschedulingTimeslotsRepository(
                            SingletonComponentImpl.getComponentModule(singletonComponentImpl)), RideScheduleRepositoryFactory.provideRideScheduleRepository(
                            SingletonComponentImpl.getComponentModule(singletonComponentImpl)), ViewModelComponentImpl.getCityIdFromLocationUseCase(
                            viewModelComponentImpl), (ExtraPassengersRepository) SingletonComponentImpl.getExtraPassengersRepositoryProvider(
                            singletonComponentImpl).get(), (OriginDestinationRepository) SingletonComponentImpl.getOriginDestinationProvider(
                            singletonComponentImpl).get(), (LocalFeatureToggleRepository) SingletonComponentImpl.getLocalFeatureToggleProvider(
                            singletonComponentImpl).get());

                    case 23:
                    return (T) new PrescheduleViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonComponentImpl.getDialogModule(
                            singletonComponentImpl)), SingletonComponentImpl.getProposalOptionUseCase(
                            singletonComponentImpl), ProposalModuleFactory.provide(SingletonComponentImpl.getProposalModule(
                            singletonComponentImpl)));

                    case 24:
                    // Takes only the application; it reaches the rest of the graph itself.
                    return (T) new via.rider.viewmodel.ProposalViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonComponentImpl.getDialogModule(
                            singletonComponentImpl)));

                    case 25:
                    return (T) new ReselectTimeslotViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonComponentImpl.getDialogModule(
                            singletonComponentImpl)), (PrescheduledTimeslotsRepository) SingletonComponentImpl.getTimeslotsRepoProvider(
                            singletonComponentImpl).get(), singletonComponentImpl.getCommonRepository(), PreschedulingTimeslotsRepositoryFactory.providePreschedulingTimeslotsRepository(
                            SingletonComponentImpl.getComponentModule(singletonComponentImpl)), RideScheduleRepositoryFactory.provideRideScheduleRepository(
                            SingletonComponentImpl.getComponentModule(singletonComponentImpl)), (ExtraPassengersRepository) SingletonComponentImpl.getExtraPassengersRepositoryProvider(
                            singletonComponentImpl).get());

                    case 26:
                    return (T) new SchedulerButtonViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonComponentImpl.getDialogModule(
                            singletonComponentImpl)), (TimeslotMethodsRepository) SingletonComponentImpl.getSubservicesRepositoryProvider(
                            singletonComponentImpl).get(), (LocalFeatureToggleRepository) SingletonComponentImpl.getLocalFeatureToggleProvider(
                            singletonComponentImpl).get(), RideScheduleRepositoryFactory.provideRideScheduleRepository(
                            SingletonComponentImpl.getComponentModule(singletonComponentImpl)), ViewModelComponentImpl.getSelectLocationDateCtaViewModel(
                            viewModelComponentImpl), (ExceptionHandlerWrapper) SingletonComponentImpl.getExceptionHandlerProvider(
                            singletonComponentImpl).get());

                    case 27:
                    return (T) new SearchingForDriverViewModel((RideProposalRepository) SingletonComponentImpl.getRideProposalProvider(
                            singletonComponentImpl).get(), (RideInfoRepository) SingletonComponentImpl.getRideInfoProvider(
                            singletonComponentImpl).get(), (SearchingForDriverUseCase) ActivityRetainedComponentImpl.getSearchingForDriverUseCaseProvider(
                            activityRetainedComponentImpl).get());

                    case 29:
                    return (T) new ShareMyRideViewModel((RideRepository) SingletonComponentImpl.getRideRepositoryProvider(
                            singletonComponentImpl).get(), (RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonComponentImpl).get(), (LocalFeatureToggleRepository) SingletonComponentImpl.getLocalFeatureToggleProvider(
                            singletonComponentImpl).get());

                    case 30:
                    // The whole dependency graph is resolved inside
                    // singletonComponentImpl.getLoadSplashUseCase().
                    return (T) new SplashViewModel(singletonComponentImpl.getLoadSplashUseCase());

                    case 31:
                    return (T) new SubServicesViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonComponentImpl.getDialogModule(
                            singletonComponentImpl)), (SubServiceSelectorRepository) SingletonComponentImpl.getSubservicesProvider(
                            singletonComponentImpl).get(), ProvideSubservicesMapperFactory.provideSubservicesMapper(
                            SingletonComponentImpl.getSubservicesModule(singletonComponentImpl)));

                    case 32:
                    // Two arguments of the same type, AddressDataSource, come from different
                    // activity-retained providers: the address data source first, then the second
                    // data source. The compiler cannot catch a swap, so the order must match the
                    // constructor's parameters.
                    return (T) new SuggestionsListViewModel(SingletonComponentImpl.getApplicationProvider(
                            singletonComponentImpl), (PredefinedSuggestedPoisRepository) SingletonComponentImpl.getPredefinedSuggestedPoisProvider(
                            singletonComponentImpl).get(), (ViaLocationProvider) SingletonComponentImpl.getLocationProvider(
                            singletonComponentImpl).get(), ViewModelComponentImpl.getSuggestionsListViewModelUseCases(
                            viewModelComponentImpl), (SelectedSuggestionFlowDataSource) ActivityRetainedComponentImpl.getHomeSearchSuggestionsProvider(
                            activityRetainedComponentImpl).get(), (AddressDataSource) ActivityRetainedComponentImpl.getHomeSearchAddressDataSourceProvider(
                            activityRetainedComponentImpl).get(), (AddressDataSource) ActivityRetainedComponentImpl.getSecondHomeSearchDataSourceProvider(
                            activityRetainedComponentImpl).get(), (FocusedFieldFlowDataSource) SingletonComponentImpl.getHomeSearchDataSourceProvider(
                            singletonComponentImpl).get());

                    case 33:
                    return (T) new ToolbarViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonComponentImpl.getDialogModule(
                            singletonComponentImpl)), (RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonComponentImpl).get());

                    case 34:
                    return (T) new TripBrokeringTermsAndConditionsViewModel((ExceptionHandlerWrapper) SingletonComponentImpl.getExceptionHandlerProvider(
                            singletonComponentImpl).get(), (AccountManager) SingletonComponentImpl.getAccountDataManagerProvider(
                            singletonComponentImpl).get(), (ProposalTermsAndConditionsRepository) ActivityRetainedComponentImpl.getProposalTermsRepositoryProvider(
                            activityRetainedComponentImpl).get());

                    case 35:
                    // Largest constructor here, with eighteen positional arguments.
                    // TripDetailsMapElementsMapper is created with new on each call. The two zoom use
                    // cases are local to the view-model component and built from the
                    // ZoomHandlingModule it was given. DialogManager is activity-retained, and the
                    // rest are singleton or factory calls.
                    return (T) new TripDetailsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonComponentImpl.getDialogModule(
                            singletonComponentImpl)), (RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonComponentImpl).get(), (HeartBeatPoller) SingletonComponentImpl.getRouteProvider(
                            singletonComponentImpl).get(), SingletonComponentImpl.getMultiLegApi(
                            singletonComponentImpl), SingletonComponentImpl.getLegacyMultiLegApi(
                            singletonComponentImpl), (TripRouteMapper) SingletonComponentImpl.getTripDetailsMapperProvider(
                            singletonComponentImpl).get(), (MultiLegRepository) SingletonComponentImpl.multiLegRepositoryProvider(
                            singletonComponentImpl).get(), (LocalFeatureToggleRepository) SingletonComponentImpl.getLocalFeatureToggleProvider(
                            singletonComponentImpl).get(), RideScheduleRepositoryFactory.provideRideScheduleRepository(
                            SingletonComponentImpl.getComponentModule(singletonComponentImpl)), (ImLateProposalMapper) SingletonComponentImpl.getLoginProvider(
                            singletonComponentImpl).get(), new TripDetailsMapElementsMapper(new TripRouteMarkerMapper()), (RideFeedbackChecker) SingletonComponentImpl.getFeedbackProvider(
                            singletonComponentImpl).get(), ViewModelComponentImpl.getTripRouteZoomHandler(
                            viewModelComponentImpl), ViewModelComponentImpl.getZoomOnFirstStopAndLocation(
                            viewModelComponentImpl), (VanRouteRepository) SingletonComponentImpl.getTripStateProvider(
                            singletonComponentImpl).get(), PlusOneTypeManagerFactory.providePlusOneTypeManager(
                            SingletonComponentImpl.getComponentModule(singletonComponentImpl)), (DialogManager) ActivityRetainedComponentImpl.getDialogManagerProvider(
                            activityRetainedComponentImpl).get(), (CancellationUseCase) SingletonComponentImpl.getZoomProvider(
                            singletonComponentImpl).get());

                    case 36:
                    return (T) new TripGlobalViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(SingletonComponentImpl.getDialogModule(
                            singletonComponentImpl)), (RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonComponentImpl).get());

                    case 37:
                    // The last argument is unboxed from the auth provider's Boolean. A null from
                    // that provider would throw when the constructor takes a primitive parameter.
                    return (T) new TutorialOverlayViewModel(singletonComponentImpl.tutorialRepositoryProvider.get(), ViewModelComponentImpl.getTutorialFactory(
                            viewModelComponentImpl), (Boolean) SingletonComponentImpl.getAuthProvider(
                            singletonComponentImpl).get());

                    case 38:
                    return (T) new ZoomLevelViewModel();

                    // Reached only for an id with no case, which means a provider was wired with a
                    // number this switch does not handle. It fails fast with the id in the error.
                    default:
                    throw new AssertionError(id);
                }
            }
        }
  }

  /**
   * Activity-scoped component. Its payment, scope and search providers are created in
   * initialize(), and the shared members come from the singleton and activity-retained components.
   */
  private static final class ActivityComponentImpl extends ViaRiderActivityComponent {
    private Provider<PaymentClientsContainer> paymentClientProvider;

    private Provider<PaymentClientsContainer> paymentClientProvider2;

    private Provider<PaymentClientsContainer> paymentClientProvider3;

    private Provider<FragmentActivity> fragmentActivityProvider;

    private Provider<CoroutineScope> coroutineScopeProvider;

    private Provider<HomeSearchDataSource> homeSearchDataSourceProvider;

    private Provider<PaymentClientsContainer> paymentClientProvider4;

    private Provider<PaymentClientsContainer> paymentClientProvider5;

    private final ActivityComponentImpl activityComponentImpl = this;

    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ZoomButtonModule zoomButtonModule;

    private final MapModule mapModule;

    private final SupportModule supportModule;

    private final Activity activity;

    private ActivityComponentImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, ZoomButtonModule zoomButtonModuleParam,
        MapModule mapModuleParam, NavigationModule navigationModuleParam, SupportModule supportModuleParam,
        Activity activityParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.zoomButtonModule = zoomButtonModuleParam;
      this.mapModule = mapModuleParam;
      this.navigationModule = navigationModuleParam;
      this.supportModule = supportModuleParam;
      this.activity = activityParam;
      initialize(zoomButtonModuleParam, mapModuleParam, navigationModuleParam, supportModuleParam, activityParam);
    }

    /**
     * Every payment clients container (ids 0, 11, 13, 18, 20 and 22 to 25) is built by the same
     * case, but each field caches its own. The fragment activity (16) is assigned before the
     * coroutine scope (15) that is taken from it.
     */
    private void initialize(final ZoomButtonModule zoomButtonModule,
        final MapModule mapModule, final NavigationModule navigationModule,
        final SupportModule supportModule,
        final Activity activityParam) {
      // The numbers passed to SwitchingProvider are case ids, not counts. Each field must keep the
      // id it was paired with, or get() will hand back an object of the wrong type.
      this.paymentClientProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 0));
      // There are several separate PaymentClientsContainer providers (ids 11 to 25). Different
      // activities read different ones, so keep them apart rather than merging them into one
      // field.
      this.paymentClientProvider2 = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 11));
      this.paymentClientProvider3 = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 13));
      // This provider is wrapped differently from its neighbours. It is assigned before id 15,
      // which follows it.
      this.fragmentActivityProvider = SingleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 16));
      this.coroutineScopeProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 15));
      this.homeSearchDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 17));
      this.paymentClientProvider4 = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 18));
      this.paymentClientProvider5 = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 20));
      this.paymentClientFProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 22));
      this.paymentClientFAltProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 23));
      this.paymentClientFBackupProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 24));
      this.paymentClientFExtraProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 25));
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
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get());
      // The dialog manager comes from the activity-retained component, not the singleton, so its
      // lifetime follows the retained activity scope, which Hilt keeps across configuration
      // changes.
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonComponentImpl).get());
      // A new signup use case is created for each injection, not read from a provider.
      AddPaymentMethodOnSignupMembersInjector.injectGetAccountAndCityUseCase(instance, createAccountSignupUseCase());
      // This value is passed as it is, without a get() call, unlike the provider-backed fields
      // around it.
      AddPaymentMethodOnSignupMembersInjector.injectLoggedInUserDataUseCase(instance, SingletonComponentImpl.getLoadLoggedInUserData(singletonComponentImpl));
      AddPaymentMethodOnSignupMembersInjector.injectLocationProvider(instance, SingletonComponentImpl.getViaLocationProvider(singletonComponentImpl).get());
      AddPaymentMethodOnSignupMembersInjector.injectPaymentProvider(instance, paymentClientProvider5.get());
      return instance;
    }

    /**
     * Map activities get the shared rider fields plus a polygons use case.
     */
    @CanIgnoreReturnValue
    private CommonBaseMapActivity injectBaseActivityMembers(CommonBaseMapActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonComponentImpl).get());
      // The polygons use case is fetched from the singleton component for each injection.
      BaseMapActivityMembersInjector.injectGetPolygonsUseCase(instance, singletonComponentImpl.getPolygonsUseCase());
      return instance;
    }

    /**
     * Payment-method screens use paymentClientProvider, the one with id 0. This is a different
     * field from the one used by the edit screen.
     */
    @CanIgnoreReturnValue
    private BasePaymentMethodsActivity injectBasePaymentMethodsActivityMembers(
        BasePaymentMethodsActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonComponentImpl).get());
      BasePaymentMethodsActivityMembersInjector.injectPaymentProvider(instance, paymentClientProvider.get());
      return instance;
    }

    /**
     * The base payment activity receives only the shared rider fields, with no payment provider.
     */
    @CanIgnoreReturnValue
    private BasePaymentActivity injectBasePaymentActivityMembers(BasePaymentActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonComponentImpl).get());
      return instance;
    }

    /**
     * Support screens get the shared rider fields plus a support coordinator and support
     * configuration. Both are created new for each injection.
     */
    @CanIgnoreReturnValue
    private BaseSupportActivity injectBaseSupportActivity(BaseSupportActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonComponentImpl).get());
      BaseSupportActivityMembersInjector.setSupportFeature(instance, createSupportCoordinator());
      BaseSupportActivityMembersInjector.setLiveActivityManager(instance, SingletonComponentImpl.getLiveActivityManagerProvider(singletonComponentImpl).get());
      BaseSupportActivityMembersInjector.setSupportService(instance, createSupportConfiguration());
      return instance;
    }

    /**
     * The account edit screen gets a new support coordinator and configuration as well, through
     * its own injector's names.
     */
    @CanIgnoreReturnValue
    private EditAccountInfoActivity injectEditAccountInfoActivityMembers(EditAccountInfoActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonComponentImpl).get());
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
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonComponentImpl).get());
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
      injectProfileActivity2(activity);
    }

    @Override
    public void injectMultilegRouteActivity(MultilegRouteActivity activity) {
      injectMultilegRouteActivity2(activity);
    }

    @Override
    public void injectRideHistoryDetailsActivity(RideHistoryDetailsActivity activity) {
      injectRideHistoryDetailsActivity2(activity);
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
      injectRideCreditActivity2(activity);
    }

    @Override
    public void injectViaPassActivity(ViaPassActivity activity) {
      injectViaPassActivityMembers(activity);
    }

    @Override
    public LoginUseCase getLoginUseCase() {
      // Read from the singleton component, not from an activity-scoped provider.
      return SingletonComponentImpl.getLoginUseCase(singletonComponentImpl);
    }

    @Override
    public BookingFlowNavigator getBookingFlowNavigator() {
      return ActivityRetainedComponentImpl.getBookingFlowNavigatorProvider(activityRetainedComponentImpl).get();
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
      injectMapActivity2(activity);
    }

    /**
     * Each call returns a new builder tied to this activity's singleton and retained parents.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelComponentBuilder(singletonComponentImpl, activityRetainedComponentImpl);
    }

    @Override
    public void injectEnterVerificationCodeActivity(EnterVerificationCodeActivity activity) {
      injectEnterVerificationCodeActivityMembers(activity);
    }

    /**
     * Each call wraps a new ViewModelComponentBuilder, so the factories never share a builder.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder(singletonComponentImpl, activityRetainedComponentImpl));
    }

    @Override
    public void injectSupportCenterActivity(SupportCenterActivity activity) {
      injectSupportCenterActivityMembers(activity);
    }

    @Override
    public void injectSearchingForDriverActivity(SearchingForDriverActivity activity) {
      injectSearchingForDriverActivity2(activity);
    }

    /**
     * External callers get paymentClientProvider3, which is separate from the providers injected
     * into the payment activities.
     */
    @Override
    public PaymentClientsContainer getPaymentClientsContainer() {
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
      return new ViewComponentBuilder(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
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
      return ActivityRetainedComponentImpl.getIdleNavigatorProvider(activityRetainedComponentImpl).get();
    }

    /**
     * This reads the same retained provider that the inject methods use for the dialog manager.
     */
    @Override
    public DialogManager getDialogManager() {
      return ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedComponentImpl).get();
    }

    @Override
    public ProposalDialogNavigator getProposalDialogNavigator() {
      return ActivityRetainedComponentImpl.getProposalDialogNavigatorProvider(activityRetainedComponentImpl).get();
    }

    @Override
    public void injectMyNextJourneysActivity(MyNextJourneysActivity activity) {
      injectMyNextJourneysActivity2(activity);
    }

    /**
     * Kept as a field because the map injector builds its navigation router from this module on
     * every injection.
     */
    private final NavigationModule navigationModule;

    /**
     * Separate providers of the same container type; which field an activity reads decides which
     * container it gets.
     */
    private Provider<PaymentClientsContainer> paymentClientFProvider;

    private Provider<PaymentClientsContainer> paymentClientFAltProvider;

    private Provider<PaymentClientsContainer> paymentClientFBackupProvider;

    private Provider<PaymentClientsContainer> paymentClientFExtraProvider;

    /**
     * Fills a map activity field by field. The shared base members go first, then the
     * MapActivityMembersInjector members, then the MapActivityKtMembersInjector members. The order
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
      RiderMembersInjector.injectAnalytics(instance, (via.rider.analytics.usecase.AnalyticsTracker) SingletonComponentImpl.analyticsTrackerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, (AccountManager) SingletonComponentImpl.accountManagerProvider(singletonComponentImpl).get());
      // The dialog manager comes from the retained scope, not the singleton scope, so it lasts
      // across configuration changes of this activity but not beyond it.
      RiderMembersInjector.injectDialogManager(instance, (DialogManager) ActivityRetainedComponentImpl.getDialogManager(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, (ShareConfigurationRepository) SingletonComponentImpl.shareConfigurationRepositoryProvider(singletonComponentImpl).get());
      // The consent repository is built by a static factory on every injection, not taken from a
      // cached provider, so each activity gets its own instance.
      MapActivityMembersInjector.injectConsentStatus(instance, RiderConsentStatusRepositoryFactory.provideRiderConsentStatusRepository(SingletonComponentImpl.consentStatusProvider(singletonComponentImpl)));
      MapActivityMembersInjector.injectLiveActivityManager(instance, (RideStateReader) SingletonComponentImpl.rideStateReaderProvider(singletonComponentImpl).get());
      MapActivityMembersInjector.injectAppManager(instance, (HeartBeatPoller) SingletonComponentImpl.heartBeatPollerProvider(singletonComponentImpl).get());
      MapActivityMembersInjector.injectDrawerRouter(instance, (DrawerRouter) SingletonComponentImpl.drawerRouterProvider(singletonComponentImpl).get());
      MapActivityMembersInjector.injectAccessibilityVisibilityHelper(instance, (AccessibilityVisibilityHelper) SingletonComponentImpl.accessibilityVisibilityHelperProvider(singletonComponentImpl).get());
      // The zoom button use case is created freshly for each injection.
      MapActivityMembersInjector.injectZoomButtonUseCase(instance, createZoomButtonUseCase());
      MapActivityMembersInjector.injectMultiLegRepository(instance, (MultiLegRepository) SingletonComponentImpl.multiLegRepositoryProvider(singletonComponentImpl).get());
      MapActivityMembersInjector.injectVanRouteUseCase(instance, (VanRouteRepository) SingletonComponentImpl.vanRouteRepositoryProvider(singletonComponentImpl).get());
      // The map activity uses the backup container provider, while the ticket and ride credit
      // activities each read a different one.
      MapActivityMembersInjector.injectPaymentProvider(instance, this.paymentClientFBackupProvider.get());
      MapActivityMembersInjector.injectConfirmPaymentUseCase(instance, (ConfirmPaymentUseCase) SingletonComponentImpl.confirmPaymentUseCaseProvider(singletonComponentImpl).get());
      MapActivityMembersInjector.injectSupportInteractor(instance, createSupportCoordinator());
      // Sets a home search source typed as RideResetFlowDataSource; a later call in this method
      // sets the home search source again with a HomeSearchDataSource.
      MapActivityMembersInjector.injectHomeSearchDataSource(instance, (RideResetFlowDataSource) SingletonComponentImpl.rideResetFlowDataSourceProvider(singletonComponentImpl).get());
      MapActivityMembersInjector.injectNavDrawerManager(instance, (NavDrawerManager) SingletonComponentImpl.navDrawerManagerProvider(singletonComponentImpl).get());
      // A navigation router is built from the kept module on every injection.
      MapActivityMembersInjector.injectNavigationRouter(instance, NavigationFactory.provide(this.navigationModule));
      // Built from the retained scope's dialogs module, so its lifetime is tied to that module
      // rather than to this activity.
      MapActivityMembersInjector.injectCommonUseCase(instance, DialogsFactory.provide(ActivityRetainedComponentImpl.getDialogsModule(activityRetainedComponentImpl)));
      MapActivityMembersInjector.injectStateMachineDrawerAdapter(instance, createDrawerAdapter());
      MapActivityMembersInjector.injectProposalDialogNavigator(instance, (ProposalDialogNavigator) ActivityRetainedComponentImpl.getProposalDialogNavigator(activityRetainedComponentImpl).get());
      // Sets the proposal use case from the retained scope; a later call in this method sets the
      // proposal use case again.
      MapActivityMembersInjector.injectProposalUseCase(instance, (ProposalErrorHandler) ActivityRetainedComponentImpl.getAcceptProposalUseCase(activityRetainedComponentImpl).get());
      MapActivityMembersInjector.injectFeedbackDialogManager(instance, (FeedbackDialogManager) SingletonComponentImpl.feedbackDialogManagerProvider(singletonComponentImpl).get());
      // Runs after the injector-2 proposal members, so these later values are the ones that remain
      // on the instance.
      MapActivityKtMembersInjector.injectProposalUseCase(instance, createProposalDialogUseCase());
      MapActivityKtMembersInjector.injectProposalDialogNavigator(instance, (ProposalDialogNavigator) ActivityRetainedComponentImpl.getProposalDialogNavigator(activityRetainedComponentImpl).get());
      MapActivityKtMembersInjector.injectTimeslotsNavigator(instance, (TimeslotsNavigator) ActivityRetainedComponentImpl.getTimeslotsNavigator(activityRetainedComponentImpl).get());
      // Uses this scope's cached provider, unlike the earlier home search source, which comes from
      // the singleton scope.
      MapActivityKtMembersInjector.injectHomeSearchDataSource(instance, homeSearchDataSourceProvider.get());
      // A proposal flows handler is built on each injection from the singleton's proposal module.
      MapActivityKtMembersInjector.injectProposalFlowsHandler(instance, ProposalFlowsHandlerFactory.provide(SingletonComponentImpl.getProposalModule(singletonComponentImpl)));
      MapActivityKtMembersInjector.injectListenForSubServiceUseCase(instance, createSubServiceMapBrowseUseCase());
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
      RiderMembersInjector.injectAnalytics(instance, (via.rider.analytics.usecase.AnalyticsTracker) SingletonComponentImpl.analyticsTrackerProvider(singletonComponentImpl).get());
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
      RiderMembersInjector.injectAnalytics(instance, (via.rider.analytics.usecase.AnalyticsTracker) SingletonComponentImpl.analyticsTrackerProvider(singletonComponentImpl).get());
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
      RiderMembersInjector.injectAnalytics(instance, (via.rider.analytics.usecase.AnalyticsTracker) SingletonComponentImpl.analyticsTrackerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, (AccountManager) SingletonComponentImpl.accountManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, (DialogManager) ActivityRetainedComponentImpl.getDialogManager(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, (ShareConfigurationRepository) SingletonComponentImpl.shareConfigurationRepositoryProvider(singletonComponentImpl).get());
      ProfileActivity_MembersInjector.injectDeleteAccountRepository(instance, (DeleteAccountRepository) SingletonComponentImpl.deleteAccountRepositoryProvider(singletonComponentImpl).get());
      ProfileActivity_MembersInjector.injectLiveActivityManager(instance, (RideStateReader) SingletonComponentImpl.rideStateReaderProvider(singletonComponentImpl).get());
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
      RiderMembersInjector.injectAnalytics(instance, (via.rider.analytics.usecase.AnalyticsTracker) SingletonComponentImpl.analyticsTrackerProvider(singletonComponentImpl).get());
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
      RiderMembersInjector.injectAnalytics(instance, (via.rider.analytics.usecase.AnalyticsTracker) SingletonComponentImpl.analyticsTrackerProvider(singletonComponentImpl).get());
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
      RiderMembersInjector.injectAnalytics(instance, (via.rider.analytics.usecase.AnalyticsTracker) SingletonComponentImpl.analyticsTrackerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, (AccountManager) SingletonComponentImpl.accountManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, (DialogManager) ActivityRetainedComponentImpl.getDialogManager(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, (ShareConfigurationRepository) SingletonComponentImpl.shareConfigurationRepositoryProvider(singletonComponentImpl).get());
      // A support coordinator and a support configuration are each created freshly per injection.
      BaseSupportActivityMembersInjector.setSupportFeature(instance, createSupportCoordinator());
      BaseSupportActivityMembersInjector.setLiveActivityManager(instance, (RideStateReader) SingletonComponentImpl.rideStateReaderProvider(singletonComponentImpl).get());
      BaseSupportActivityMembersInjector.setSupportService(instance, createSupportConfiguration());
      RideHistoryDetailsMembersInjector.injectEventLogoInfoUseCase(instance, SingletonComponentImpl.getHistoryEventLogoInfoUseCase(singletonComponentImpl));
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
      RiderMembersInjector.injectAnalytics(instance, (via.rider.analytics.usecase.AnalyticsTracker) SingletonComponentImpl.analyticsTrackerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, (AccountManager) SingletonComponentImpl.accountManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, (DialogManager) ActivityRetainedComponentImpl.getDialogManager(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, (ShareConfigurationRepository) SingletonComponentImpl.shareConfigurationRepositoryProvider(singletonComponentImpl).get());
      SearchingForDriverMembersInjector.injectExtraPassengersRepository(instance, (ExtraPassengersRepository) SingletonComponentImpl.extraPassengersRepositoryProvider(singletonComponentImpl).get());
      SearchingForDriverMembersInjector.injectRideProposalRepository(instance, (RideProposalRepository) SingletonComponentImpl.rideProposalRepositoryProvider(singletonComponentImpl).get());
      SearchingForDriverMembersInjector.injectLiveActivityManager(instance, (RideStateReader) SingletonComponentImpl.rideStateReaderProvider(singletonComponentImpl).get());
      SearchingForDriverMembersInjector.injectRideStateManager(instance, (CurrentRideStateManager) SingletonComponentImpl.currentRideStateManagerProvider(singletonComponentImpl).get());
      SearchingForDriverMembersInjector.injectSessionManager(instance, (HeartBeatPoller) SingletonComponentImpl.heartBeatPollerProvider(singletonComponentImpl).get());
      SearchingForDriverMembersInjector.injectEventBus(instance, SingletonComponentImpl.getEventBus(singletonComponentImpl));
      SearchingForDriverMembersInjector.injectExceptionHandler(instance, (ExceptionHandlerWrapper) SingletonComponentImpl.exceptionHandlerWrapperProvider(singletonComponentImpl).get());
      // A camera update use case is created freshly for each injection.
      SearchingForDriverMembersInjector.injectUseCase(instance, createSearchingForDriverUseCase());
      return instance;
    }

    /**
     * Only the shared rider fields; every screen without members of its own gets these.
     */
    @CanIgnoreReturnValue
    private BaseRiderActivity injectFeatureActivity(BaseRiderActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonComponentImpl).get());
      return instance;
    }

    /**
     * The street view screen receives only the shared rider fields.
     */
    @CanIgnoreReturnValue
    private StreetViewActivity injectStreetViewActivityMembers(StreetViewActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonComponentImpl).get());
      return instance;
    }

    /**
     * The pass screen receives only the shared rider fields.
     */
    @CanIgnoreReturnValue
    private ViaPassActivity injectViaPassActivityMembers(ViaPassActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonComponentImpl).get());
      return instance;
    }

    /**
     * The verification code screen receives the shared rider fields and its own.
     */
    @CanIgnoreReturnValue
    private EnterVerificationCodeActivity injectEnterVerificationCodeActivityMembers(EnterVerificationCodeActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonComponentImpl).get());
      EnterVerificationCodeMembersInjector.inject(instance, SingletonComponentImpl.getLoadLoggedInUserData(singletonComponentImpl),
          createAccountSignupUseCase(), createSupportCoordinator(), createSupportConfiguration());
      return instance;
    }

    /**
     * Shared rider fields, then the logged-in user loading that runs after a login.
     */
    @CanIgnoreReturnValue
    private LoginActivity injectLoginActivityMembers(LoginActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonComponentImpl).get());
      LoginActivityMembersInjector.injectLoadLoggedInUserDataUseCase(instance, SingletonComponentImpl.getLoadLoggedInUserData(singletonComponentImpl));
      return instance;
    }

    /**
     * Shared rider fields, then the logo lookup of the history list.
     */
    @CanIgnoreReturnValue
    private HistoryActivity injectHistoryActivityMembers(HistoryActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonComponentImpl).get());
      HistoryActivityMembersInjector.injectEventLogoInfoUseCase(instance, SingletonComponentImpl.getHistoryEventLogoInfoUseCase(singletonComponentImpl));
      return instance;
    }

    /**
     * Shared rider fields, then the sign-up members; the payment container comes from the alternate provider field.
     */
    @CanIgnoreReturnValue
    private SignUpActivity injectSignUpActivityMembers(SignUpActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonComponentImpl).get());
      SignUpActivityMembersInjector.injectLoadLoggedInUserDataUseCase(instance, SingletonComponentImpl.getLoadLoggedInUserData(singletonComponentImpl));
      SignUpActivityMembersInjector.injectGetAccountAndCityAfterSignupUseCase(instance, createAccountSignupUseCase());
      SignUpActivityMembersInjector.injectPaymentProvider(instance, paymentClientFAltProvider.get());
      return instance;
    }

    /**
     * Shared rider fields, then the handler of the automation extras of the launch intent.
     */
    @CanIgnoreReturnValue
    private SplashActivityKt injectSplashActivityMembers(SplashActivityKt instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonComponentImpl).get());
      SplashActivityMembersInjector.injectUseCase(instance, new SplashIntentHandler((DebugSettingsRepository) SingletonComponentImpl.getDebugSettingsProvider(singletonComponentImpl).get(), SingletonComponentImpl.getViaLocationProvider(singletonComponentImpl).get(), SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get()));
      return instance;
    }

    /**
     * Shared rider fields, then the MapActivityMembersInjector members; a plain map activity has no MapActivityKtMembersInjector members.
     */
    @CanIgnoreReturnValue
    private MapActivity injectMapActivityMembers(MapActivity instance) {
      RiderMembersInjector.injectCityManager(instance, SingletonComponentImpl.getCityProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectManagers(instance, SingletonComponentImpl.getSessionManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCredentials(instance, SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideRepository(instance, SingletonComponentImpl.getRideRepositoryProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectLoginEmail(instance, SingletonComponentImpl.getLoginEmailProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectNewViaPass(instance, SingletonComponentImpl.getNewViaPassProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectFeatureToggles(instance, SingletonComponentImpl.getLocalFeatureToggleProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRideDetails(instance, SingletonComponentImpl.getRideDetailsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectCommonRepository(instance, SingletonComponentImpl.getCommonLocationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectRiderConfiguration(instance, SingletonComponentImpl.getLocalConfigurationProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectMainActions(instance, SingletonComponentImpl.getMainActionsProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserPhoto(instance, SingletonComponentImpl.getUserPhotoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectUserHelp(instance, SingletonComponentImpl.getUserHelpInfoProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAnalytics(instance, SingletonComponentImpl.getAnalyticsUseCaseProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectAccountDataManager(instance, SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get());
      RiderMembersInjector.injectDialogManager(instance, ActivityRetainedComponentImpl.getDialogManagerProvider(activityRetainedComponentImpl).get());
      RiderMembersInjector.injectShareConfiguration(instance, SingletonComponentImpl.getShareConfigurationProvider(singletonComponentImpl).get());
      // The consent repository is built by a static factory on every injection, not taken from a
      // cached provider, so each activity gets its own instance.
      MapActivityMembersInjector.injectConsentStatus(instance, RiderConsentStatusRepositoryFactory.provideRiderConsentStatusRepository(SingletonComponentImpl.consentStatusProvider(singletonComponentImpl)));
      MapActivityMembersInjector.injectLiveActivityManager(instance, (RideStateReader) SingletonComponentImpl.rideStateReaderProvider(singletonComponentImpl).get());
      MapActivityMembersInjector.injectAppManager(instance, (HeartBeatPoller) SingletonComponentImpl.heartBeatPollerProvider(singletonComponentImpl).get());
      MapActivityMembersInjector.injectDrawerRouter(instance, (DrawerRouter) SingletonComponentImpl.drawerRouterProvider(singletonComponentImpl).get());
      MapActivityMembersInjector.injectAccessibilityVisibilityHelper(instance, (AccessibilityVisibilityHelper) SingletonComponentImpl.accessibilityVisibilityHelperProvider(singletonComponentImpl).get());
      // The zoom button use case is created freshly for each injection.
      MapActivityMembersInjector.injectZoomButtonUseCase(instance, createZoomButtonUseCase());
      MapActivityMembersInjector.injectMultiLegRepository(instance, (MultiLegRepository) SingletonComponentImpl.multiLegRepositoryProvider(singletonComponentImpl).get());
      MapActivityMembersInjector.injectVanRouteUseCase(instance, (VanRouteRepository) SingletonComponentImpl.vanRouteRepositoryProvider(singletonComponentImpl).get());
      // The map activity uses the backup container provider, while the ticket and ride credit
      // activities each read a different one.
      MapActivityMembersInjector.injectPaymentProvider(instance, this.paymentClientFBackupProvider.get());
      MapActivityMembersInjector.injectConfirmPaymentUseCase(instance, (ConfirmPaymentUseCase) SingletonComponentImpl.confirmPaymentUseCaseProvider(singletonComponentImpl).get());
      MapActivityMembersInjector.injectSupportInteractor(instance, createSupportCoordinator());
      // Sets a home search source typed as RideResetFlowDataSource; a later call in this method
      // sets the home search source again with a HomeSearchDataSource.
      MapActivityMembersInjector.injectHomeSearchDataSource(instance, (RideResetFlowDataSource) SingletonComponentImpl.rideResetFlowDataSourceProvider(singletonComponentImpl).get());
      MapActivityMembersInjector.injectNavDrawerManager(instance, (NavDrawerManager) SingletonComponentImpl.navDrawerManagerProvider(singletonComponentImpl).get());
      // A navigation router is built from the kept module on every injection.
      MapActivityMembersInjector.injectNavigationRouter(instance, NavigationFactory.provide(this.navigationModule));
      // Built from the retained scope's dialogs module, so its lifetime is tied to that module
      // rather than to this activity.
      MapActivityMembersInjector.injectCommonUseCase(instance, DialogsFactory.provide(ActivityRetainedComponentImpl.getDialogsModule(activityRetainedComponentImpl)));
      MapActivityMembersInjector.injectStateMachineDrawerAdapter(instance, createDrawerAdapter());
      MapActivityMembersInjector.injectProposalDialogNavigator(instance, (ProposalDialogNavigator) ActivityRetainedComponentImpl.getProposalDialogNavigator(activityRetainedComponentImpl).get());
      // Sets the proposal use case from the retained scope; a later call in this method sets the
      // proposal use case again.
      MapActivityMembersInjector.injectProposalUseCase(instance, (ProposalErrorHandler) ActivityRetainedComponentImpl.getAcceptProposalUseCase(activityRetainedComponentImpl).get());
      MapActivityMembersInjector.injectFeedbackDialogManager(instance, (FeedbackDialogManager) SingletonComponentImpl.feedbackDialogManagerProvider(singletonComponentImpl).get());
      return instance;
    }

    /**
     * The favorite picker is a map screen, so it gets the map base members.
     */
    private void injectFavoritePickerActivityMembers(FavoritePickerActivity instance) {
      injectBaseActivityMembers(instance);
    }

    /**
     * The help center and the contact screens are support screens and get the support base
     * members.
     */
    private void injectSupportCenterActivityMembers(SupportCenterActivity instance) {
      injectBaseSupportActivity(instance);
      SupportCenterActivityMembersInjector.injectSupportEmailSender(instance, createSupportCoordinator());
      SupportCenterActivityMembersInjector.injectClientSupportUrlUseCase(instance, GetClientSupportUrlUseCaseFactory.provideGetClientSupportUrlUseCase(SingletonComponentImpl.getApplicationModule(singletonComponentImpl), (FlexityReaderConfigRepository) SingletonComponentImpl.getFlexityConfigRepositoryProvider(singletonComponentImpl).get(), (AccountManager) SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get(), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(singletonComponentImpl).get()));
    }

    private void injectSupportActionActivity(SupportActionActivity instance) {
      // A support action screen is not a BaseSupportActivity: it gets the shared rider fields and
      // its own support email sender.
      injectFeatureActivity(instance);
      SupportActionActivityMembersInjector.injectSupportService(instance, createSupportCoordinator());
    }

    @Override
    public void injectInto(EditPaymentMethodsActivity activity) {
      injectEditPaymentMethodsActivityMembers(activity);
    }

    @Override
    public void inject(EnterVerificationCodeActivity activity) {
      injectEnterVerificationCodeActivityMembers(activity);
    }

    @Override
    public void inject(ProfileActivity profileActivity) {
      injectProfileActivity2(profileActivity);
    }

    @Override
    public void inject(RideHistoryDetailsActivity rideHistoryDetailsActivity) {
      injectRideHistoryDetailsActivity2(rideHistoryDetailsActivity);
    }

    @Override
    public void inject(HistoryActivity historyActivity) {
      injectHistoryActivityMembers(historyActivity);
    }

    @Override
    public void inject(SignUpActivity signUpActivity) {
      injectSignUpActivityMembers(signUpActivity);
    }

    @Override
    public void injectInto(RideCreditActivity activity) {
      injectRideCreditActivity2(activity);
    }

    @Override
    public void injectMembers(BaseSupportActivity baseSupportActivity) {
      injectBaseSupportActivity(baseSupportActivity);
    }

    @Override
    public void injectMembers(AddPaymentMethodOnSignupActivity instance) {
      injectAddPaymentMethodOnSignupActivity(instance);
    }

    @Override
    public void injectMembers(SplashActivityKt splashActivityKt) {
      injectSplashActivityMembers(splashActivityKt);
    }

    @Override
    public void onLoginActivityReady(LoginActivity activity) {
      injectLoginActivityMembers(activity);
    }

    @Override
    public void injectMapActivity(MapActivity activity) {
      injectMapActivityMembers(activity);
    }

    @Override
    public void injectMapActivityKt(MapActivityKt activity) {
      injectMapActivity2(activity);
    }

    @Override
    public void injectRemoteTicketsActivity(RemoteTicketsActivity activity) {
      injectRemoteTicketsActivity2(activity);
    }

    @Override
    public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentComponentBuilder(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    /**
     * The view model classes this component can create. Every key maps to true; the keys are
     * class-name strings, resolved to classes only when looked up.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      return dagger.internal.LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(38).put(ViewModelNames.acceptProposalViewModelName, true).put(ViewModelNames.addPaymentMethodOnSignupViewModelName, true).put(ViewModelNames.addPaymentMethodViewModelName, true).put(ViewModelNames.alternativeLinesViewModelName, true).put(ViewModelNames.servicesViewModelName, true).put(ViewModelNames.cityViewModelName, true).put(ViewModelNames.tripDetailsViewModelName, true).put(ViewModelNames.currentPaymentMethodViewModelName, true).put(ViewModelNames.extraPassengersViewModelName, true).put(ViewModelNames.favoritePickerViewModelName, true).put(ViewModelNames.feedbackViewModelName, true).put(ViewModelNames.focusedFieldViewModelName, true).put(ViewModelNames.historyListViewModelName, true).put(ViewModelNames.homePrescheduleTimeslotsViewModelName, true).put(ViewModelNames.homeScreenPassengersViewModelName, true).put(ViewModelNames.imLateViewModelName, true).put(ViewModelNames.infoViewsViewModelName, true).put(ViewModelNames.interModalBannerViewModelName, true).put(ViewModelNames.interactionsViewModelName, true).put(ViewModelNames.legacyTripDetailsZoomButtonViewModelName, true).put(ViewModelNames.nextRidesViewModelName, true).put(ViewModelNames.poiViewModelName, true).put(ViewModelNames.prescheduleTimeslotsViewModelName, true).put(ViewModelNames.prescheduleViewModelName, true).put(ViewModelNames.proposalUiViewModelName, true).put(ViewModelNames.reselectTimeslotViewModelName, true).put(ViewModelNames.schedulerButtonViewModelName, true).put(ViewModelNames.searchingForDriverViewModelName, true).put(ViewModelNames.shareMyRideViewModelName, true).put(ViewModelNames.splashViewModelName, true).put(ViewModelNames.subServicesViewModelName, true).put(ViewModelNames.suggestionsListViewModelName, true).put(ViewModelNames.toolbarViewModelName, true).put(ViewModelNames.tripBrokeringTermsAndConditionsViewModelName, true).put(ViewModelNames.multilegTripDetailsViewModelName, true).put(ViewModelNames.tripGlobalViewModelName, true).put(ViewModelNames.tutorialOverlayViewModelName, true).put(ViewModelNames.mapDebugViewModelName, true).build());
    }

    /**
     * Each call builds a new support configuration from the shared configuration and sub-service
     * singletons.
     */
    private DefaultSupportEmailProvider createSupportConfiguration() {
      return Preconditions.checkNotNullFromProvides(supportModule.provideDefaultSupportEmailProvider((LocalRiderConfigurationRepository) SingletonComponentImpl.getLocalConfigurationProvider(singletonComponentImpl).get(), (SubServiceSelectorRepository) SingletonComponentImpl.getSubservicesProvider(singletonComponentImpl).get()));
    }

    /**
     * Each call builds a new sender bound to this component's activity.
     */
    private SupportEmailSender createSupportCoordinator() {
      return Preconditions.checkNotNullFromProvides(supportModule.provideSupportEmailSender(activity, SingletonComponentImpl.getApplicationProvider(singletonComponentImpl), createSupportConfiguration()));
    }

    private GetAccountAndCityAfterSignupUseCase createAccountSignupUseCase() {
      return new GetAccountAndCityAfterSignupUseCase((AccountManager) SingletonComponentImpl.getAccountDataManagerProvider(singletonComponentImpl).get(), (GetCityForSplashUseCase) SingletonComponentImpl.getCityForSplashUseCaseProvider(singletonComponentImpl).get());
    }

    /**
     * Every camera update is built from the shared zoom button state; the zoom button module makes
     * the combined update.
     */
    private ZoomStateCameraUpdate createZoomButtonUseCase() {
      ZoomButtonState zoomButtonState = (ZoomButtonState) SingletonComponentImpl.getZoomButtonStateProvider(singletonComponentImpl).get();
      ModelsZoomCamera modelsZoomCamera = new ModelsZoomCamera(zoomButtonState);
      return ZoomButtonUseCaseProvider.provideZoomStateCameraUpdate(zoomButtonModule, modelsZoomCamera, new LocationsZoomCamera(zoomButtonState), new TripDetailsZoomCameraUpdate(zoomButtonState), new PointsZoomCamera(zoomButtonState), HomeSearchZoomProvider.provideCameraZoomUpdate(zoomButtonModule, zoomButtonState), new PoiZoomUseCase(zoomButtonState), new via.rider.features.proposal.usecase.CameraUpdateUseCase(modelsZoomCamera), new CommonZoomUseCase());
    }

    /**
     * The drawer adapter follows the lifecycle scope of this component's activity.
     */
    private StateMachineDrawerAdapter createDrawerAdapter() {
      return new StateMachineDrawerAdapter((DrawerRouter) SingletonComponentImpl.drawerRouterProvider(singletonComponentImpl).get(), (RideStateReader) SingletonComponentImpl.rideStateReaderProvider(singletonComponentImpl).get(), (TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(singletonComponentImpl).get(), new HomeSearchStateClasses(), coroutineScopeProvider.get());
    }

    private AnnouncementErrorHandler createProposalDialogUseCase() {
      return new AnnouncementErrorHandler((ProposalDialogNavigator) ActivityRetainedComponentImpl.getProposalDialogNavigator(activityRetainedComponentImpl).get());
    }

    private ListenForSubServiceMapActivityBrowseEventUseCase createSubServiceMapBrowseUseCase() {
      return new ListenForSubServiceMapActivityBrowseEventUseCase((SubServiceSelectorRepository) SingletonComponentImpl.getSubservicesProvider(singletonComponentImpl).get(), SingletonComponentImpl.getReportMapActivityBrowseEventUseCase(singletonComponentImpl));
    }

    private NavigationDispatcher createTicketsNavigator() {
      return NavigationFactory.provide(navigationModule);
    }

    private via.rider.activities.searchingfordriver.usecase.CameraUpdateUseCase createSearchingForDriverUseCase() {
      return new via.rider.activities.searchingfordriver.usecase.CameraUpdateUseCase((RideStateReader) SingletonComponentImpl.rideStateReaderProvider(singletonComponentImpl).get());
    }

    /**
     * Same id-switch scheme as the other components, for the bindings held by one activity.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponentImpl singletonComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ActivityComponentImpl activityComponentImpl;

      private final int id;

      SwitchingProvider(SingletonComponentImpl singletonComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ActivityComponentImpl activityComponentImpl, int id) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.activityComponentImpl = activityComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          // Every container holds its own clients: cards and SEPA accounts, then the methods the
          // server runs alone.
          case 0:
          case 11:
          case 13:
          case 18:
          case 20:
          case 22:
          case 23:
          case 24:
          case 25:
          return (T) new PaymentClientsContainer(Arrays.<PaymentClient>asList(new CardPaymentClient(), new WalletPaymentClient()));

          case 15: // kotlinx.coroutines.CoroutineScope
          return (T) MapCoroutineScopeFactory.provideCoroutineScope(activityComponentImpl.mapModule, activityComponentImpl.fragmentActivityProvider.get());

          case 16: // androidx.fragment.app.FragmentActivity
          return (T) ActivityModule_ProvideFragmentActivityFactory.provideFragmentActivity(activityComponentImpl.activity);

          case 17: // via.rider.features.home_search_screen.usecase.data_sources.HomeSearchDataSource
          return (T) MapSearchDataSourceFactory.provideHomeSearchDataSource(activityComponentImpl.mapModule);

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Class names of the view models the components can create, as the lazy class-key maps take
   * them.
   */
  private static final class ViewModelNames {
    static String acceptProposalViewModelName = "via.rider.features.accept_proposals.viewmodel.AcceptProposalViewModel";

    static String addPaymentMethodOnSignupViewModelName = "via.rider.features.signup.viemodel.AddPaymentMethodOnSignupViewModel";

    static String addPaymentMethodViewModelName = "via.rider.features.payments.viewmodel.AddPaymentMethodViewModel";

    static String alternativeLinesViewModelName = "via.rider.features.alternative_lines.AlternativeLinesViewModel";

    static String servicesViewModelName = "via.rider.services.RiderServicesViewModel";

    static String cityViewModelName = "via.rider.features.city.CityViewModel";

    static String tripDetailsViewModelName = "via.rider.features.trip_details.viewmodel.CloseButtonViewModel";

    static String currentPaymentMethodViewModelName = "via.rider.features.payment_methods.viewmodel.CurrentPaymentMethodViewModel";

    static String extraPassengersViewModelName = "via.rider.components.passengers.ExtraPassengersViewModel";

    static String favoritePickerViewModelName = "via.rider.activities.favorite.search.FavoritePickerViewModel";

    static String feedbackViewModelName = "via.rider.features.feedback.FeedbackViewModel";

    static String focusedFieldViewModelName = "via.rider.features.home_search_screen.viewmodel.FocusedFieldViewModel";

    static String historyListViewModelName = "via.rider.features.history.list.presentation.HistoryListViewModel";

    static String homePrescheduleTimeslotsViewModelName = "via.rider.features.timeslots.viewmodel.HomePrescheduleTimeslotsViewModel";

    static String homeScreenPassengersViewModelName = "via.rider.components.components.homescreen_passengers.HomeScreenPassengersViewModel";

    static String imLateViewModelName = "via.rider.features.im_late.viewmodel.ImLateViewModel";

    static String infoViewsViewModelName = "via.rider.viewmodel.InfoViewsViewModel";

    static String interModalBannerViewModelName = "via.rider.features.intermodal.viewmodel.InterModalBannerViewModel";

    static String interactionsViewModelName = "via.rider.features.home_search_screen.viewmodel.InteractionsViewModel";

    static String legacyTripDetailsZoomButtonViewModelName = "via.rider.features.zoom_button.LegacyTripDetailsZoomButtonViewModel";

    static String nextRidesViewModelName = "via.rider.activities.nextrides.NextRidesViewModel";

    static String poiViewModelName = "via.rider.features.poi.viewmodel.PoiViewModel";

    static String prescheduleTimeslotsViewModelName = "via.rider.features.timeslots.viewmodel.PrescheduleTimeslotsViewModel";

    static String prescheduleViewModelName = "via.rider.viewmodel.PrescheduleViewModel";

    static String proposalUiViewModelName = "via.rider.viewmodel.ProposalViewModel";

    static String reselectTimeslotViewModelName = "via.rider.features.timeslots.viewmodel.ReselectTimeslotViewModel";

    static String schedulerButtonViewModelName = "via.rider.components.components.select_location_date_cta.SchedulerButtonViewModel";

    static String searchingForDriverViewModelName = "via.rider.activities.searchingfordriver.SearchingForDriverViewModel";

    static String shareMyRideViewModelName = "via.rider.features.share_my_ride.viewmodel.ShareMyRideViewModel";

    static String splashViewModelName = "via.rider.features.splash.SplashViewModel";

    static String subServicesViewModelName = "via.rider.features.subservices.SubServicesViewModel";

    static String suggestionsListViewModelName = "via.rider.features.home_search_screen.viewmodel.SuggestionsListViewModel";

    static String toolbarViewModelName = "via.rider.viewmodel.ToolbarViewModel";

    static String tripBrokeringTermsAndConditionsViewModelName = "via.rider.features.proposal_terms_and_conditions.viewmodel.TripBrokeringTermsAndConditionsViewModel";

    static String multilegTripDetailsViewModelName = "via.rider.activities.multileg.TripDetailsViewModel";

    static String tripGlobalViewModelName = "via.rider.viewmodel.TripGlobalViewModel";

    static String tutorialOverlayViewModelName = "via.rider.features.tutorial.viewmodel.TutorialOverlayViewModel";

    static String mapDebugViewModelName = "via.rider.features.map_debug.ZoomLevelViewModel";
  }
}
