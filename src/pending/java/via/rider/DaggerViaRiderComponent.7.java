package via.rider;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import via.rider.account.data_manager.AccountManager;
import via.rider.activities.favorite.search.FavoritePickerViewModel;
import via.rider.activities.multileg.MultiLegRepository;
import via.rider.activities.multileg.TripDetailsViewModel;
import via.rider.activities.nextrides.NextRidesViewModel;
import via.rider.activities.searchingfordriver.SearchingForDriverViewModel;
import via.rider.activities.searchingfordriver.usecase.SearchingForDriverUseCase;
import via.rider.analytics.AnalyticsTracker;
import via.rider.components.components.homescreen_passengers.HomeScreenPassengersViewModel;
import via.rider.components.components.select_location_date_cta.SchedulerButtonViewModel;
import via.rider.components.passengers.ExtraPassengersViewModel;
import via.rider.components.timepicker.ProposalPreschedulingView;
import via.rider.features.accept_proposals.viewmodel.AcceptProposalViewModel;
import via.rider.features.alternative_lines.AlternativeLinesViewModel;
import via.rider.features.analytics.RiderAnalytics;
import via.rider.features.cancellation.use_case.CancellationUseCase;
import via.rider.features.city.CityManager;
import via.rider.features.city.CityViewModel;
import via.rider.features.common.drawer.DrawerRouter;
import via.rider.features.common.repository.OriginDestinationRepository;
import via.rider.features.common.repository.RiderConfigurationRepository;
import via.rider.features.common.use_case.IsTalkBackEnabledUseCase;
import via.rider.features.debug.settings.DebugSettingsActionsViewModel;
import via.rider.features.debug.settings.repository.DebugSettingsRepository;
import via.rider.features.dialog.DialogManager;
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository;
import via.rider.features.feedback.FeedbackViewModel;
import via.rider.features.feedback.RideFeedbackChecker;
import via.rider.features.history.HistoryListUseCaseFactory;
import via.rider.features.history.list.presentation.HistoryListViewModel;
import via.rider.features.home_search_screen.usecase.data_sources.FocusedFieldFlowDataSource;
import via.rider.features.home_search_screen.usecase.data_sources.HomeSearchDataSource2;
import via.rider.features.home_search_screen.usecase.data_sources.RideResetFlowDataSource;
import via.rider.features.home_search_screen.usecase.data_sources.SelectedSuggestionFlowDataSource;
import via.rider.features.home_search_screen.usecase.state_machine.LegacyClearSelectedSuggestionUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.LegacySetOnMapButtonClickedUseCase;
import via.rider.features.home_search_screen.usecase.state_machine.SuggestionSelectionUseCase;
import via.rider.features.home_search_screen.viewmodel.FocusedFieldViewModel;
import via.rider.features.home_search_screen.viewmodel.InteractionsViewModel;
import via.rider.features.home_search_screen.viewmodel.SuggestionsListViewModel;
import via.rider.features.im_late.mapper.ImLateProposalMapper;
import via.rider.features.im_late.repo.ImLateRepository;
import via.rider.features.im_late.viewmodel.ImLateViewModel;
import via.rider.features.intermodal.viewmodel.InterModalBannerViewModel;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.features.map.di.MapModule;
import via.rider.features.map_debug.ZoomLevelViewModel;
import via.rider.features.navigation.NavigationModule;
import via.rider.features.payment_methods.mapper.PaymentMethodMapper;
import via.rider.features.payment_methods.usecase.GetDefaultPaymentMethodIdUseCase;
import via.rider.features.payment_methods.usecase.GetPaymentMethodByIdUseCase;
import via.rider.features.payment_methods.viewmodel.CurrentPaymentMethodViewModel;
import via.rider.features.payments.di.PaymentsModule2;
import via.rider.features.payments.repository.PaymentRepository;
import via.rider.features.payments.usecase.PaymentMethodsUseCase;
import via.rider.features.payments.viewmodel.AddPaymentMethodViewModel;
import via.rider.features.poi.repository.PoiRemoteDataSource;
import via.rider.features.poi.viewmodel.PoiViewModel;
import via.rider.features.proposal.di.ProposalModuleFactory;
import via.rider.features.proposal.ui.ProposalTimeoutViewModel;
import via.rider.features.proposal.usecase.ProposalCameraBounds;
import via.rider.features.proposal_terms_and_conditions.repository.ProposalTermsAndConditionsRepository;
import via.rider.features.proposal_terms_and_conditions.viewmodel.TripBrokeringTermsAndConditionsViewModel;
import via.rider.features.share_my_ride.viewmodel.ShareMyRideViewModel;
import via.rider.features.signup.viemodel.AddPaymentMethodOnSignupViewModel;
import via.rider.features.splash.SplashViewModel;
import via.rider.features.subservices.SubServicesViewModel;
import via.rider.features.subservices.module.ProvideSubservicesMapperFactory;
import via.rider.features.subservices.repository.SubServiceSelectorRepository;
import via.rider.features.support.di.SupportModule;
import via.rider.features.timeslots.repo.PrescheduledTimeslotsRepository;
import via.rider.features.timeslots.repo.TimeslotMethodsRepository;
import via.rider.features.timeslots.viewmodel.HomePrescheduleTimeslotsViewModel;
import via.rider.features.timeslots.viewmodel.PrescheduleTimeslotsViewModel;
import via.rider.features.timeslots.viewmodel.ReselectTimeslotViewModel;
import via.rider.features.trip_details.di.ZoomHandlingModule;
import via.rider.features.trip_details.mapper.TripRouteMapper;
import via.rider.features.trip_details.mapper.TripRouteMarkerMapper;
import via.rider.features.trip_details.viewmodel.TripDetailsViewModel2;
import via.rider.features.tutorial.viewmodel.TutorialOverlayViewModel;
import via.rider.features.van_route.VanRouteRepository;
import via.rider.features.zoom_button.LegacyTripDetailsZoomButtonViewModel;
import via.rider.features.zoom_button.di.ZoomButtonModule;
import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.managers.HeartBeatPoller;
import via.rider.repository.AddressHistoryRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LocalFeatureToggleRepository;
import via.rider.repository.LocalRiderConfigurationRepository;
import via.rider.repository.PlusOneTypeRepository;
import via.rider.repository.PredefinedSuggestedPoisRepository;
import via.rider.repository.RideFeedbackSQLRepository;
import via.rider.repository.RideInfoRepository;
import via.rider.repository.RideProposalRepository;
import via.rider.repository.RideRepository;
import via.rider.repository.TravelReasonRepository;
import via.rider.repository.UserHelpInfoRepository;
import via.rider.services.RiderServicesViewModel;
import via.rider.statemachine.TripStateMachine;
import via.rider.util.ClientInfoProvider;
import via.rider.util.StabilityHolder;
import via.rider.util.ViaLocationProvider2;
import via.rider.viewmodel.InfoViewsViewModel;
import via.rider.viewmodel.PrescheduleViewModel;
import via.rider.viewmodel.ToolbarViewModel;
import via.rider.viewmodel.TripGlobalViewModel;

/**
 * Holds the component implementations and their builders for each scope: singleton,
 * activity-retained, activity, fragment, view, view-with-fragment and view-model. Each nested
 * component keeps references to its parent scopes, so a child can reach every binding of the
 * scopes above it but never the other way round.
 */
public final class DaggerViaRiderComponent {

    /**
     * View-scoped component. It is built per View by ViewComponentBuilder and shares the
     * singleton, activity-retained and activity components of the activity that owns the view.
     */
    private static final class ViewComponentImpl extends ViewComponentBase {

        /**
         * Refers to itself so that code written against any scope can reach this component through
         * the same field pattern the parent scopes use.
         */
        private final ViewComponentImpl viewComponentImpl;

        private final SingletonComponentImpl singletonComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private final ActivityComponentImpl activityComponentImpl;

        /**
         * Intentionally does nothing: a ProposalPreschedulingView gets no members from this
         * component, so calling this leaves the view as it was.
         */
        @Override
        public void bindPreschedulingView(ProposalPreschedulingView view) {
        }

        /**
         * The View passed in is needed by the builder contract, but this component stores no
         * reference to it.
         */
        private ViewComponentImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, View viewParam) {
            this.viewComponentImpl = this;

            this.singletonComponentImpl = singletonComponentImpl;

            this.activityRetainedComponentImpl = activityRetainedComponentImpl;

            this.activityComponentImpl = activityComponentImpl;
        }
    }

    /**
     * Component with one instance per ViewModel. Its providers build each view model from bindings
     * in the singleton and activity-retained parents, plus use cases local to this component.
     */
    private static final class ViewModelComponentImpl extends ViewModelComponentBase {

        /**
         * Provider fields for view models that other bindings in this component reach directly.
         * The rest are created only through a SwitchingProvider id.
         */
        private Provider<AcceptProposalViewModel> acceptProposalViewModelProvider;

        private Provider<AddPaymentMethodOnSignupViewModel> addPaymentMethodOnSignupViewModelProvider;

        private Provider<FavoritePickerViewModel> favoritePickerViewModelProvider;

        private Provider<FocusedFieldViewModel> focusedFieldViewModelProvider;

        private Provider<HistoryListViewModel> historyListViewModelProvider;

        private Provider<ImLateViewModel> imLateViewModelProvider;

        private Provider<InterModalBannerViewModel> interModalBannerViewModelProvider;

        private Provider<SchedulerButtonViewModel> schedulerButtonViewModelProvider;

        private Provider<SplashViewModel> splashViewModelProvider;

        private Provider<TripDetailsViewModel> tripDetailsViewModelProvider;

        /**
         * A single Provider class that serves every view model binding, selected by id. This
         * avoids a separate provider class per view model. The id and case numbers must stay in
         * step with the places that create these providers: changing a case number without
         * changing the id that maps to it builds the wrong view model.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {

            private final SingletonComponentImpl singletonCImpl;

            private final ActivityRetainedComponentImpl activityRetainedCImpl;

            private final ViewModelComponentImpl viewModelCImpl;

            /**
             * Fixed when the provider is created. Any value without a matching case reaches the
             * default branch and throws.
             */
            private final int id;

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
                            singletonCImpl).get(), ProposalsRepositoryFactory.provideProposalsRepository(
                            SingletonComponentImpl.getComponentModule(singletonCImpl)), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(
                            singletonCImpl).get(), (CityManager) SingletonComponentImpl.getCityProvider(
                            singletonCImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getConfigurationProvider(
                            singletonCImpl).get(), SingletonComponentImpl.getProposalOptionUseCase(
                            singletonCImpl));

                    // Payment methods use case and repository come from singleton providers. The
                    // "payment methods to add" use case is built by this view-model component, so
                    // each view model gets its own.
                    case 1:
                    return (T) new AddPaymentMethodOnSignupViewModel((PaymentMethodsUseCase) SingletonComponentImpl.getPaymentMethodsProvider(
                            singletonCImpl).get(), (PaymentRepository) SingletonComponentImpl.getPaymentsRepositoryProvider(
                            singletonCImpl).get(), ViewModelComponentImpl.getPaymentMethodsToAddUseCase(
                            viewModelCImpl));

                    case 2:
                    return (T) new AddPaymentMethodViewModel((CityManager) SingletonComponentImpl.getCityProvider(
                            singletonCImpl).get(), (PaymentRepository) SingletonComponentImpl.getPaymentsRepositoryProvider(
                            singletonCImpl).get(), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(
                            singletonCImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getConfigurationProvider(
                            singletonCImpl).get(), (PaymentMethodsUseCase) SingletonComponentImpl.getPaymentMethodsProvider(
                            singletonCImpl).get(), ViewModelComponentImpl.getPaymentMethodsToAddUseCase(
                            viewModelCImpl));

                    // Takes no constructor arguments, so it has no dependencies on any component.
                    case 3:
                    return (T) new AlternativeLinesViewModel();

                    case 4:
                    // Its one argument comes from the singleton dialog module through the e
                    // helper. Most other view models here go through the d helper instead; the two
                    // are not interchangeable.
                    return (T) new RiderServicesViewModel(dagger.hilt.android.internal.modules.e.a(SingletonComponentImpl.getDialogModule(
                            singletonCImpl)));

                    case 5:
                    return (T) new CityViewModel((CityManager) SingletonComponentImpl.getCityProvider(
                            singletonCImpl).get(), (RideRepository) SingletonComponentImpl.getRideRepositoryProvider(
                            singletonCImpl).get());

                    case 6:
                    return (T) new TripDetailsViewModel2();

                    case 7:
                    // Arguments are matched by position and cast to the constructor's parameter
                    // types. The provider getters' names do not match the types they return here
                    // (for example, the trips provider supplies GetDefaultPaymentMethodIdUseCase).
                    // Before swapping a getter, check the type it actually returns.
                    return (T) new CurrentPaymentMethodViewModel((AccountManager) SingletonComponentImpl.getAccountDataManagerProvider2(
                            singletonCImpl).get(), (PaymentMethodMapper) SingletonComponentImpl.getPaymentMethodMapperProvider(
                            singletonCImpl).get(), (GetDefaultPaymentMethodIdUseCase) SingletonComponentImpl.getTripsRepositoryProvider(
                            singletonCImpl).get(), (GetPaymentMethodByIdUseCase) SingletonComponentImpl.getRideProposalProviderSecondary(
                            singletonCImpl).get(), (CurrentPaymentMethodViewModel.Dependencies) SingletonComponentImpl.getCurrentPaymentMethodViewModelProvider(
                            singletonCImpl).get());

                    case 8:
                    return (T) new ExtraPassengersViewModel(dagger.hilt.android.internal.modules.d.a(SingletonComponentImpl.getDialogModule(
                            singletonCImpl)), (RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonCImpl).get(), (ExtraPassengersRepository) SingletonComponentImpl.getExtraPassengersRepositoryProvider(
                            singletonCImpl).get());

                    case 9:
                    return (T) new FavoritePickerViewModel((AddressHistoryRepository) SingletonComponentImpl.getAddressHistoryProvider(
                            singletonCImpl).get(), (ViaLocationProvider2) SingletonComponentImpl.getFlexityReaderProvider(
                            singletonCImpl).get(), ViewModelComponentImpl.getHomeSearchViewModelE(
                            viewModelCImpl));

                    case 10:
                    // Eleven positional arguments. The event bus is a plain value, not a
                    // Provider.get(). The MultiLegRepository comes from
                    // confirmPaymentUseCaseProvider. Keep the order in step with the
                    // FeedbackViewModel constructor.
                    return (T) new FeedbackViewModel((RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonCImpl).get(), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(
                            singletonCImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getConfigurationProvider(
                            singletonCImpl).get(), (CityManager) SingletonComponentImpl.getCityProvider(
                            singletonCImpl).get(), (RideRepository) SingletonComponentImpl.getRideRepositoryProvider(
                            singletonCImpl).get(), (RideFeedbackSQLRepository) SingletonComponentImpl.getRideFeedbackProvider(
                            singletonCImpl).get(), (UserHelpInfoRepository) SingletonComponentImpl.getUserHelpInfoProvider(
                            singletonCImpl).get(), (AccountManager) SingletonComponentImpl.getAccountDataManagerProvider2(
                            singletonCImpl).get(), SingletonComponentImpl.getEventBus(singletonCImpl), (MultiLegRepository) SingletonComponentImpl.confirmPaymentUseCaseProvider(
                            singletonCImpl).get(), (RideFeedbackChecker) SingletonComponentImpl.getFeedbackProvider(
                            singletonCImpl).get());

                    case 11:
                    // Mixes singleton-scoped data sources with two state-machine use cases created
                    // per view model. State kept in the singleton data sources outlives this view
                    // model; state in the use cases does not.
                    return (T) new FocusedFieldViewModel((RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonCImpl).get(), (FocusedFieldFlowDataSource) SingletonComponentImpl.getHomeSearchDataSourceProvider(
                            singletonCImpl).get(), ViewModelComponentImpl.getStateMachineUseCaseC(
                            viewModelCImpl), ViewModelComponentImpl.getEditableStateUseCase(
                            viewModelCImpl));

                    case 12:
                    // The history list use case is built from the HistoryListUseCaseFactory that
                    // ViewModelComponentBuilder.build() creates, one per view-model component.
                    return (T) new HistoryListViewModel(dagger.hilt.android.internal.modules.d.a(SingletonComponentImpl.getDialogModule(
                            singletonCImpl)), ViewModelComponentImpl.getHistoryListUseCase(viewModelCImpl));

                    case 13:
                    // Three repositories come straight from factory calls on the component module,
                    // each called on every creation. The proposal dependency comes from
                    // ProposalModuleFactory in the same way.
                    return (T) new HomePrescheduleTimeslotsViewModel((CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(
                            singletonCImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getConfigurationProvider(
                            singletonCImpl).get(), ProposalsRepositoryFactory.provideProposalsRepository(
                            SingletonComponentImpl.getComponentModule(singletonCImpl)), RideScheduleRepositoryFactory.provideRideScheduleRepository(
                            SingletonComponentImpl.getComponentModule(singletonCImpl)), PreschedulingTimeslotsRepositoryFactory.providePreschedulingTimeslotsRepository(
                            SingletonComponentImpl.getComponentModule(singletonCImpl)), (ExtraPassengersRepository) SingletonComponentImpl.getExtraPassengersRepositoryProvider(
                            singletonCImpl).get(), (LocalFeatureToggleRepository) SingletonComponentImpl.getLocalFeatureToggleProvider(
                            singletonCImpl).get(), (RiderAnalytics) SingletonComponentImpl.getFeatureAnalyticsProvider(
                            singletonCImpl).get(), (DrawerRouter) SingletonComponentImpl.getVanRouteProvider(
                            singletonCImpl).get(), ProposalModuleFactory.provide(SingletonComponentImpl.getProposalModule(
                            singletonCImpl)));

                    case 14:
                    return (T) new HomeScreenPassengersViewModel(dagger.hilt.android.internal.modules.d.a(SingletonComponentImpl.getDialogModule(
                            singletonCImpl)), SingletonComponentImpl.getResourcesProvider(
                            singletonCImpl), (LocalFeatureToggleRepository) SingletonComponentImpl.getLocalFeatureToggleProvider(
                            singletonCImpl).get(), (ExtraPassengersRepository) SingletonComponentImpl.getExtraPassengersRepositoryProvider(
                            singletonCImpl).get());

                    case 15:
                    return (T) new ImLateViewModel((ImLateRepository) SingletonComponentImpl.getCommonProvider(
                            singletonCImpl).get(), (PrescheduledTimeslotsRepository) SingletonComponentImpl.getTimeslotsRepoProvider(
                            singletonCImpl).get(), (CityManager) SingletonComponentImpl.getCityProvider(
                            singletonCImpl).get(), (RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonCImpl).get(), PreschedulingTimeslotsRepositoryFactory.providePreschedulingTimeslotsRepository(
                            SingletonComponentImpl.getComponentModule(singletonCImpl)), RideScheduleRepositoryFactory.provideRideScheduleRepository(
                            SingletonComponentImpl.getComponentModule(singletonCImpl)), ReservationManagerFactory.provideReservationManager(
                            SingletonComponentImpl.getComponentModule(singletonCImpl)), (TravelReasonRepository) SingletonComponentImpl.getTravelReasonProvider(
                            singletonCImpl).get(), (PlusOneTypeRepository) SingletonComponentImpl.getPlusOneTypeProvider(
                            singletonCImpl).get(), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(
                            singletonCImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getConfigurationProvider(
                            singletonCImpl).get(), singletonCImpl.getTripDetailsUseCase());

                    case 16:
                    return (T) new InfoViewsViewModel(dagger.hilt.android.internal.modules.d.a(SingletonComponentImpl.getDialogModule(
                            singletonCImpl)), (RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonCImpl).get());

                    case 17:
                    return (T) new InterModalBannerViewModel((RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonCImpl).get(), (TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(
                            singletonCImpl).get(), (DrawerRouter) SingletonComponentImpl.getVanRouteProvider(
                            singletonCImpl).get());

                    case 18:
                    // Three use cases are created with new on each call, so each
                    // InteractionsViewModel owns its own instances. The selected-suggestion data
                    // source comes from the activity-retained scope, so all view models of one
                    // retained activity share it.
                    return (T) new InteractionsViewModel(SingletonComponentImpl.getApplicationProvider(
                            singletonCImpl), (SelectedSuggestionFlowDataSource) ActivityRetainedComponentImpl.getHomeSearchSuggestionsProvider(
                            activityRetainedCImpl).get(), ViewModelComponentImpl.getResetDataSourcesUseCase(
                            viewModelCImpl), new LegacyClearSelectedSuggestionUseCase(), new SuggestionSelectionUseCase(), ViewModelComponentImpl.getStateMachineUseCaseE(
                            viewModelCImpl), new LegacySetOnMapButtonClickedUseCase(), ViewModelComponentImpl.getStateMachineUseCaseH(
                            viewModelCImpl), (RiderAnalytics) SingletonComponentImpl.getFeatureAnalyticsProvider(
                            singletonCImpl).get(), (FocusedFieldFlowDataSource) SingletonComponentImpl.getHomeSearchDataSourceProvider(
                            singletonCImpl).get(), ViewModelComponentImpl.getHomeSearchViewModelC(
                            viewModelCImpl), (IsTalkBackEnabledUseCase) SingletonComponentImpl.getTalkBackProvider(
                            singletonCImpl).get());

                    case 19:
                    return (T) new LegacyTripDetailsZoomButtonViewModel((DrawerRouter) SingletonComponentImpl.getVanRouteProvider(
                            singletonCImpl).get(), (TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(
                            singletonCImpl).get(), (RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonCImpl).get());

                    case 20:
                    return (T) new NextRidesViewModel((AnalyticsTracker) SingletonComponentImpl.getAnalyticsProvider(
                            singletonCImpl).get(), SingletonComponentImpl.getConnectivityManager(
                            singletonCImpl), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(
                            singletonCImpl).get(), singletonCImpl.getTutorialRepository(), (LocalRiderConfigurationRepository) SingletonComponentImpl.getLocalConfigurationProvider(
                            singletonCImpl).get(), (RiderConfigurationRepository) SingletonComponentImpl.getCommonLocationProvider(
                            singletonCImpl).get(), (RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonCImpl).get(), (LocalFeatureToggleRepository) SingletonComponentImpl.getLocalFeatureToggleProvider(
                            singletonCImpl).get(), (RideRepository) SingletonComponentImpl.getRideRepositoryProvider(
                            singletonCImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getConfigurationProvider(
                            singletonCImpl).get());

                    case 21:
                    return (T) new PoiViewModel((PoiRemoteDataSource) SingletonComponentImpl.getPoiRepositoryBProvider(
                            singletonCImpl).get(), (TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(
                            singletonCImpl).get(), singletonCImpl.suggestedPoisModule());

                    case 22:
                    return (T) new PrescheduleTimeslotsViewModel(SingletonComponentImpl.getResourcesProvider(
                            singletonCImpl), (PrescheduledTimeslotsRepository) SingletonComponentImpl.getTimeslotsRepoProvider(
                            singletonCImpl).get(), (TimeslotMethodsRepository) SingletonComponentImpl.getSubservicesRepositoryProvider(
                            singletonCImpl).get(), PreschedulingTimeslotsRepositoryFactory.providePreschedulingTimeslotsRepository(
                            SingletonComponentImpl.getComponentModule(singletonCImpl)), RideScheduleRepositoryFactory.provideRideScheduleRepository(
                            SingletonComponentImpl.getComponentModule(singletonCImpl)), ViewModelComponentImpl.getCityIdFromLocationUseCase(
                            viewModelCImpl), (ExtraPassengersRepository) SingletonComponentImpl.getExtraPassengersRepositoryProvider(
                            singletonCImpl).get(), (OriginDestinationRepository) SingletonComponentImpl.getOriginDestinationProvider(
                            singletonCImpl).get(), (LocalFeatureToggleRepository) SingletonComponentImpl.getLocalFeatureToggleProvider(
                            singletonCImpl).get());

                    case 23:
                    return (T) new PrescheduleViewModel(dagger.hilt.android.internal.modules.d.a(SingletonComponentImpl.getDialogModule(
                            singletonCImpl)), SingletonComponentImpl.getProposalOptionUseCase(
                            singletonCImpl), ProposalModuleFactory.provide(SingletonComponentImpl.getProposalModule(
                            singletonCImpl)));

                    case 24:
                    // ProposalCameraBounds is created fresh for each view model, not shared.
                    return (T) new ProposalTimeoutViewModel(SingletonComponentImpl.getEventBus(singletonCImpl), (TripStateMachine) SingletonComponentImpl.getTripStateMachineProvider(
                            singletonCImpl).get(), new ProposalCameraBounds());

                    case 25:
                    return (T) new ReselectTimeslotViewModel(dagger.hilt.android.internal.modules.d.a(SingletonComponentImpl.getDialogModule(
                            singletonCImpl)), (PrescheduledTimeslotsRepository) SingletonComponentImpl.getTimeslotsRepoProvider(
                            singletonCImpl).get(), singletonCImpl.getTutorialRepository(), PreschedulingTimeslotsRepositoryFactory.providePreschedulingTimeslotsRepository(
                            SingletonComponentImpl.getComponentModule(singletonCImpl)), RideScheduleRepositoryFactory.provideRideScheduleRepository(
                            SingletonComponentImpl.getComponentModule(singletonCImpl)), (ExtraPassengersRepository) SingletonComponentImpl.getExtraPassengersRepositoryProvider(
                            singletonCImpl).get());

                    case 26:
                    return (T) new SchedulerButtonViewModel(dagger.hilt.android.internal.modules.d.a(SingletonComponentImpl.getDialogModule(
                            singletonCImpl)), (TimeslotMethodsRepository) SingletonComponentImpl.getSubservicesRepositoryProvider(
                            singletonCImpl).get(), (LocalFeatureToggleRepository) SingletonComponentImpl.getLocalFeatureToggleProvider(
                            singletonCImpl).get(), RideScheduleRepositoryFactory.provideRideScheduleRepository(
                            SingletonComponentImpl.getComponentModule(singletonCImpl)), ViewModelComponentImpl.getSelectLocationDateCtaViewModel(
                            viewModelCImpl), (ExceptionHandlerWrapper) SingletonComponentImpl.getExceptionHandlerProvider(
                            singletonCImpl).get());

                    case 27:
                    return (T) new SearchingForDriverViewModel((RideProposalRepository) SingletonComponentImpl.getRideProposalProvider(
                            singletonCImpl).get(), (RideInfoRepository) SingletonComponentImpl.getRideInfoProvider(
                            singletonCImpl).get(), (SearchingForDriverUseCase) ActivityRetainedComponentImpl.getSearchingForDriverUseCaseProvider(
                            activityRetainedCImpl).get());

                    case 28:
                    // StabilityHolder is created fresh for each view model, not shared.
                    return (T) new DebugSettingsActionsViewModel((DebugSettingsRepository) SingletonComponentImpl.getDebugSettingsProvider(
                            singletonCImpl).get(), (CredentialsRepository) SingletonComponentImpl.getCredentialsProvider(
                            singletonCImpl).get(), (LocalFeatureToggleRepository) SingletonComponentImpl.getLocalFeatureToggleProvider(
                            singletonCImpl).get(), (RiderConfigurationRepository) SingletonComponentImpl.getCommonLocationProvider(
                            singletonCImpl).get(), (LocalRiderConfigurationRepository) SingletonComponentImpl.getLocalConfigurationProvider(
                            singletonCImpl).get(), (ClientInfoProvider) SingletonComponentImpl.getConfigurationProvider(
                            singletonCImpl).get(), SingletonComponentImpl.getConnectivityManager(
                            singletonCImpl), new StabilityHolder());

                    case 29:
                    return (T) new ShareMyRideViewModel((RideRepository) SingletonComponentImpl.getRideRepositoryProvider(
                            singletonCImpl).get(), (RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonCImpl).get(), (LocalFeatureToggleRepository) SingletonComponentImpl.getLocalFeatureToggleProvider(
                            singletonCImpl).get());

                    case 30:
                    // The whole dependency graph is resolved inside
                    // singletonCImpl.getLoadSplashUseCase().
                    return (T) new SplashViewModel(singletonCImpl.getLoadSplashUseCase());

                    case 31:
                    return (T) new SubServicesViewModel(dagger.hilt.android.internal.modules.d.a(SingletonComponentImpl.getDialogModule(
                            singletonCImpl)), (SubServiceSelectorRepository) SingletonComponentImpl.getSubservicesProvider(
                            singletonCImpl).get(), ProvideSubservicesMapperFactory.provideSubservicesMapper(
                            SingletonComponentImpl.getSubservicesModule(singletonCImpl)));

                    case 32:
                    // Two arguments of the same type, HomeSearchDataSource2, come from different
                    // activity-retained providers: the address data source first, then the second
                    // data source. The compiler cannot catch a swap, so the order must match the
                    // constructor's parameters.
                    return (T) new SuggestionsListViewModel(SingletonComponentImpl.getApplicationProvider(
                            singletonCImpl), (PredefinedSuggestedPoisRepository) SingletonComponentImpl.getPredefinedSuggestedPoisProvider(
                            singletonCImpl).get(), ActivityRetainedComponentImpl.provideFavoritesRepository(
                            activityRetainedCImpl), (ViaLocationProvider2) SingletonComponentImpl.getFlexityReaderProvider(
                            singletonCImpl).get(), ViewModelComponentImpl.getHomeSearchViewModelE(
                            viewModelCImpl), (SelectedSuggestionFlowDataSource) ActivityRetainedComponentImpl.getHomeSearchSuggestionsProvider(
                            activityRetainedCImpl).get(), (HomeSearchDataSource2) ActivityRetainedComponentImpl.getHomeSearchAddressDataSourceProvider(
                            activityRetainedCImpl).get(), (HomeSearchDataSource2) ActivityRetainedComponentImpl.getSecondHomeSearchDataSourceProvider(
                            activityRetainedCImpl).get(), (FocusedFieldFlowDataSource) SingletonComponentImpl.getHomeSearchDataSourceProvider(
                            singletonCImpl).get(), (RideResetFlowDataSource) SingletonComponentImpl.getHomeSearchDataSourcesProvider(
                            singletonCImpl).get());

                    case 33:
                    return (T) new ToolbarViewModel(dagger.hilt.android.internal.modules.d.a(SingletonComponentImpl.getDialogModule(
                            singletonCImpl)), (RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonCImpl).get());

                    case 34:
                    return (T) new TripBrokeringTermsAndConditionsViewModel((ExceptionHandlerWrapper) SingletonComponentImpl.getExceptionHandlerProvider(
                            singletonCImpl).get(), (AccountManager) SingletonComponentImpl.getAccountDataManagerProvider2(
                            singletonCImpl).get(), (ProposalTermsAndConditionsRepository) ActivityRetainedComponentImpl.getProposalTermsRepositoryProvider(
                            activityRetainedCImpl).get());

                    case 35:
                    // Largest constructor here, with eighteen positional arguments.
                    // TripRouteMarkerMapper is created with new on each call. The two zoom use
                    // cases are local to the view-model component and built from the
                    // ZoomHandlingModule it was given. DialogManager is activity-retained, and the
                    // rest are singleton or factory calls.
                    return (T) new TripDetailsViewModel(dagger.hilt.android.internal.modules.d.a(SingletonComponentImpl.getDialogModule(
                            singletonCImpl)), (RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonCImpl).get(), (HeartBeatPoller) SingletonComponentImpl.getRouteProvider(
                            singletonCImpl).get(), SingletonComponentImpl.getMultiLegApi(
                            singletonCImpl), SingletonComponentImpl.getLegacyMultiLegApi(
                            singletonCImpl), (TripRouteMapper) SingletonComponentImpl.getTripDetailsMapperProvider(
                            singletonCImpl).get(), (MultiLegRepository) SingletonComponentImpl.confirmPaymentUseCaseProvider(
                            singletonCImpl).get(), (LocalFeatureToggleRepository) SingletonComponentImpl.getLocalFeatureToggleProvider(
                            singletonCImpl).get(), RideScheduleRepositoryFactory.provideRideScheduleRepository(
                            SingletonComponentImpl.getComponentModule(singletonCImpl)), (ImLateProposalMapper) SingletonComponentImpl.getLoginProvider(
                            singletonCImpl).get(), new TripRouteMarkerMapper(), (RideFeedbackChecker) SingletonComponentImpl.getFeedbackProvider(
                            singletonCImpl).get(), ViewModelComponentImpl.getZoomHandlingUseCaseC(
                            viewModelCImpl), ViewModelComponentImpl.getZoomHandlingUseCaseD(
                            viewModelCImpl), (VanRouteRepository) SingletonComponentImpl.getTripStateProvider(
                            singletonCImpl).get(), ReservationManagerFactory.provideReservationManager(
                            SingletonComponentImpl.getComponentModule(singletonCImpl)), (DialogManager) ActivityRetainedComponentImpl.getDialogManagerProvider(
                            activityRetainedCImpl).get(), (CancellationUseCase) SingletonComponentImpl.getZoomProvider(
                            singletonCImpl).get());

                    case 36:
                    return (T) new TripGlobalViewModel(dagger.hilt.android.internal.modules.d.a(SingletonComponentImpl.getDialogModule(
                            singletonCImpl)), (RideStateReader) SingletonComponentImpl.getLiveActivityManagerProvider(
                            singletonCImpl).get());

                    case 37:
                    // The last argument is unboxed from the auth provider's Boolean. A null from
                    // that provider would throw when the constructor takes a primitive parameter.
                    return (T) new TutorialOverlayViewModel(singletonCImpl.tutorialRepository(), ViewModelComponentImpl.getTutorialFactory(
                            viewModelCImpl), (Boolean) SingletonComponentImpl.getAuthProvider(
                            singletonCImpl).get());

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
     * Builds one view-model component per ViewModel. Both the SavedStateHandle and the
     * ViewModelLifecycle must be set before build().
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

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
            // Setters return this so the calls can be chained. Setting a value again replaces the
            // earlier one.
            this.savedStateHandle = Preconditions.b(handle);
            return this;
        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle owner) {
            this.hiltComponentContext = Preconditions.b(owner);
            return this;
        }

        @Override
        public ViewModelComponentBase build() {
            // Both checks run before construction, so a builder that is missing either input
            // throws here, before any view model exists.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(hiltComponentContext, ViewModelLifecycle.class);
            // HistoryListUseCaseFactory and ZoomHandlingModule are created with new for each
            // view-model component, so no state in them is shared between view models.
            return new ViewModelComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, new HistoryListUseCaseFactory(), new ZoomHandlingModule(), savedStateHandle, hiltComponentContext);
        }
    }

    /**
     * Builds one ViewComponentImpl per View under an existing activity component. The view must be
     * set before build().
     */
    private static final class ViewComponentBuilder implements via.rider.ViewComponentBuilder {

        private final SingletonComponentImpl singletonComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private final ActivityComponentImpl activityComponentImpl;

        private View view;

        private ViewComponentBuilder(SingletonComponentImpl singletonComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        @Override
        public ViewComponentBuilder view(View view) {
            this.view = Preconditions.b(view);
            return this;
        }

        @Override
        public ViewComponentBase build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, view);
        }
    }

    /**
     * View component for views that are attached to a fragment. Besides the activity-level
     * parents, it also holds the FragmentComponentImpl, so bindings in the fragment scope are
     * visible.
     */
    private static final class ViewWithFragmentComponentImpl extends
            ViewWithFragmentComponentBase {

        private final ViewWithFragmentComponentImpl viewWithFragmentComponentImpl;

        private final SingletonComponentImpl singletonComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private final ActivityComponentImpl activityComponentImpl;

        private final FragmentComponentImpl fragmentComponentImpl;

        /**
         * As with ViewComponentImpl, the View is taken for the builder contract and not stored.
         */
        private ViewWithFragmentComponentImpl(SingletonComponentImpl singletonComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl, View viewParam) {
            this.viewWithFragmentComponentImpl = this;

            this.singletonComponentImpl = singletonComponentImpl;

            this.activityRetainedComponentImpl = activityRetainedComponentImpl;

            this.activityComponentImpl = activityComponentImpl;

            this.fragmentComponentImpl = fragmentComponentImpl;
        }
    }

    /**
     * Like ViewComponentBuilder, but it also carries the fragment component so the result can
     * reach fragment-scoped bindings.
     */
    private static final class ViewWithFragmentComponentBuilder implements via.rider.ViewWithFragmentComponentBuilder {

        private final SingletonComponentImpl singletonComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private final ActivityComponentImpl activityComponentImpl;

        private final FragmentComponentImpl fragmentComponentImpl;

        private View view;

        private ViewWithFragmentComponentBuilder(SingletonComponentImpl singletonComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
            this.fragmentComponentImpl = fragmentComponentImpl;
        }

        @Override
        public ViewWithFragmentComponentBuilder view(View view) {
            this.view = Preconditions.b(view);
            return this;
        }

        @Override
        public ViewWithFragmentComponentBase build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl, view);
        }
    }

    /**
     * Builds one fragment component per Fragment under the activity component of its host. The
     * fragment must be set before build().
     */
    private static final class FragmentComponentBuilder implements via.rider.FragmentComponentBuilder {

        private final SingletonComponentImpl singletonComponentImpl;

        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        private final ActivityComponentImpl activityComponentImpl;

        private Fragment fragment;

        private FragmentComponentBuilder(SingletonComponentImpl singletonComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl) {
            this.singletonComponentImpl = singletonComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
            this.fragment = Preconditions.b(fragment);
            return this;
        }

        @Override
        public FragmentComponentBase build() {
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
        }
    }

    /**
     * Builds one activity component per Activity, sharing the activity-retained component that
     * outlives configuration changes.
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
            this.activity = Preconditions.b(activity);
            return this;
        }

        @Override
        public ActivityComponentBase build() {
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            // The five modules (zoom button, map, navigation, payments, support) are created new
            // for each activity component. Any state they hold is lost when the activity is
            // recreated, unlike bindings in the retained parent.
            return new ActivityComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, new ZoomButtonModule(), new MapModule(), new NavigationModule(), new PaymentsModule2(), new SupportModule(), activity);
        }
    }
}
