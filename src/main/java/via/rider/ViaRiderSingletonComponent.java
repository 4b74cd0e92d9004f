package via.rider;

import dagger.hilt.internal.GeneratedComponent;

import via.rider.account.data_manager.AccountDataManagerEntryPoint;
import via.rider.account.data_manager.AccountManagerProvider;
import via.rider.account.use_case.AccountUseCaseEntryPoint;
import via.rider.account.use_case.LogOutUseCaseProvider;
import via.rider.features.analytics.AnalyticsComponent;
import via.rider.features.analytics.RiderAnalyticsComponent;
import via.rider.features.authentication.AuthenticationProvider;
import via.rider.features.city.CityManagerProvider;
import via.rider.features.common.accessibility.di.AccessibilityDependencies;
import via.rider.features.common.di.BrowseEventUseCaseEntryPoint;
import via.rider.features.common.drawer.di.DrawerRouterProvider;
import via.rider.features.common.repository.RiderConfigurationRepositoryProvider;
import via.rider.features.delete_account.repository.DeleteAccountRepositoryEntryPoint;
import via.rider.features.dialog.DialogManagerProvider;
import via.rider.features.extra_passengers.di.module.ExtraPassengersModule;
import via.rider.features.home_search_screen.usecase.data_sources.SearchDataSourcesEntryPoint;
import via.rider.features.notifications.NotificationsEntryPoint;
import via.rider.features.payment_methods.PaymentMethodsEntryPoint;
import via.rider.features.poi.di.PoiDiModule;
import via.rider.features.proposal.di.ProposalEntryPoint;
import via.rider.features.service_area.module.ServiceAreaEntryPoint;
import via.rider.features.service_area.usecase.RoutePermittedUseCaseProvider;
import via.rider.features.settings.di.SettingsManagerProvider;
import via.rider.features.splash.usecase.SplashEntryPoint;
import via.rider.features.splash.usecase.cache.CacheProvider;
import via.rider.features.splash.usecase.entry_points.AccountEntryPoint;
import via.rider.features.splash.usecase.entry_points.FeatureToggleEntryPoint;
import via.rider.features.splash.usecase.entry_points.PoiEntryPoint;
import via.rider.features.splash.usecase.entry_points.RepositoryCityEntryPoint;
import via.rider.features.splash.usecase.entry_points.RiderConfigEntryPoint;
import via.rider.features.subservices.module.SubServiceEntryPoint;
import via.rider.features.timeslots.di.TimeslotsRepositoryComponent;
import via.rider.features.timeslots.di.TimeslotsUseCaseComponent;
import via.rider.features.trip_details.TripDetailsEntryPoint;
import via.rider.features.van_route.di.VanRouteEntryPoint;
import via.rider.frontend.network.NetworkingModule;
import via.rider.repository.AnalyticsRepositoryEntryPoint;
import via.rider.repository.AuthErrorRepositoryEntryPoint;
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint;
import via.rider.repository.PredefinedSuggestedPoisModuleEntryPoint;
import via.rider.repository.entrypoints.di.ABTestingRepositoryEntrypoint;

// Application-wide Hilt component with the singleton entry points.
public abstract class ViaRiderSingletonComponent implements dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent, ApplicationInjector, AppContainer,
        AccountDataManagerEntryPoint, AccountUseCaseEntryPoint, AnalyticsComponent, RiderAnalyticsComponent,
        AuthenticationProvider, CityManagerProvider, AccessibilityDependencies, BrowseEventUseCaseEntryPoint,
        DrawerRouterProvider, RiderConfigurationRepositoryProvider, DeleteAccountRepositoryEntryPoint,
        ExtraPassengersModule, SearchDataSourcesEntryPoint, NotificationsEntryPoint, PaymentMethodsEntryPoint,
        PoiDiModule, ProposalEntryPoint, ServiceAreaEntryPoint, RoutePermittedUseCaseProvider, SettingsManagerProvider,
        SplashEntryPoint, CacheProvider, AccountEntryPoint, RepositoryCityEntryPoint, FeatureToggleEntryPoint,
        PoiEntryPoint, RiderConfigEntryPoint, SubServiceEntryPoint, TimeslotsRepositoryComponent,
        TimeslotsUseCaseComponent, TripDetailsEntryPoint, VanRouteEntryPoint, NetworkingModule,
        AnalyticsRepositoryEntryPoint, AuthErrorRepositoryEntryPoint, LocalRiderConfigurationRepositoryEntrypoint,
        PredefinedSuggestedPoisModuleEntryPoint, ABTestingRepositoryEntrypoint, AccountManagerProvider,
        LogOutUseCaseProvider, DialogManagerProvider, AppInjector, RiderDependencies,
        via.rider.managers.HeartBeatPollerEntryPoint {
}
