package via.rider.activities.nextrides;

import via.rider.features.cancellation.use_case.CancellationUseCase;
import via.rider.features.liveactivity.manager.RideStateReader;

/**
 * Field injectors for the members MyNextJourneysActivity declares.
 */
public final class MyNextJourneysMembersInjector {
    private MyNextJourneysMembersInjector() {
    }

    public static void injectCancellationUseCase(MyNextJourneysActivity instance, CancellationUseCase cancellationUseCase) {
        instance.cancelUseCase = cancellationUseCase;
    }

    public static void injectRideStateReader(MyNextJourneysActivity instance, RideStateReader rideStateReader) {
        instance.liveActivityManager = rideStateReader;
    }
}
