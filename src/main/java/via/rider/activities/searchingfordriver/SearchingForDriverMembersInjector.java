/*
 * Static setters that each write one injected dependency into a package-visible field of
 * SearchingForDriverActivity. Each setter overwrites the field unconditionally, so a second call
 * replaces the earlier value. Null is stored as given. Several method names differ from the field
 * or type they set, so match them by their body.
 */
package via.rider.activities.searchingfordriver;

import via.rider.activities.searchingfordriver.usecase.CameraUpdateUseCase;
import via.rider.eventbus.EventBus;
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository;
import via.rider.features.liveactivity.manager.CurrentRideStateManager;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.managers.HeartBeatPoller;
import via.rider.repository.RideProposalRepository;

public abstract class SearchingForDriverMembersInjector implements dagger.MembersInjector<SearchingForDriverActivity> {
    /**
     * Stores the CurrentRideStateManager in currentRideStateManager.
     */
    public static void injectRideStateManager(SearchingForDriverActivity activity, CurrentRideStateManager rideStateManager) {
        activity.currentRideStateManager = rideStateManager;
    }

    /**
     * The RideStateReader parameter ends up in the field named liveActivityManager.
     */
    public static void injectLiveActivityManager(SearchingForDriverActivity activity, RideStateReader liveActivityManager) {
        activity.liveActivityManager = liveActivityManager;
    }

    public static void injectUseCase(SearchingForDriverActivity activity, CameraUpdateUseCase cameraUpdateUseCase) {
        activity.cameraUpdateUseCase = cameraUpdateUseCase;
    }

    /**
     * Despite the method name, this stores a HeartBeatPoller into the rideManager field.
     */
    public static void injectSessionManager(SearchingForDriverActivity activity, HeartBeatPoller rideManager) {
        activity.rideManager = rideManager;
    }

    public static void injectEventBus(SearchingForDriverActivity activity, EventBus eventBus) {
        activity.eventBus = eventBus;
    }

    public static void injectExceptionHandler(SearchingForDriverActivity activity, ExceptionHandlerWrapper exceptionHandler) {
        activity.exceptionHandler = exceptionHandler;
    }

    /**
     * Stores the RideProposalRepository in rideProposalRepository; nothing else is touched.
     */
    public static void injectRideProposalRepository(SearchingForDriverActivity activity, RideProposalRepository repository) {
        activity.rideProposalRepository = repository;
    }

    public static void injectExtraPassengersRepository(SearchingForDriverActivity activity, ExtraPassengersRepository extraPassengersRepository) {
        activity.extraPassengersRepository = extraPassengersRepository;
    }
}
