/*
 * Builds SearchingForDriverUseCase by giving the module the RideInfoRepository, which Dagger
 * resolves from its own binding. The returned use case is checked for null, and a null one throws
 * NullPointerException.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.activities.searchingfordriver.usecase.SearchingForDriverUseCase;
import via.rider.repository.RideInfoRepository;

public abstract class SearchingForDriverUseCaseFactory implements Factory<SearchingForDriverUseCase> {
    public static SearchingForDriverUseCase provideSearchingForDriverUseCase(ViaRiderModule module, RideInfoRepository rideInfoRepository) {
        return Preconditions.checkNotNullFromProvides(module.provideSearchingForDriverUseCase(rideInfoRepository));
    }
}
