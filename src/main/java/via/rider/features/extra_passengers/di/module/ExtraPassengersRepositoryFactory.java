/*
 * Creates the extra passengers repository by giving the module the ride schedule repository and
 * the plus-one type manager.
 */
package via.rider.features.extra_passengers.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository;
import via.rider.managers.PlusOneTypeManager;
import via.rider.repository.RideScheduleRepository;

public abstract class ExtraPassengersRepositoryFactory implements Factory<ExtraPassengersRepository> {
  public static ExtraPassengersRepository provideRepository(ExtraPassengersRepositoryModule instance,
      RideScheduleRepository rideScheduleRepository,
      PlusOneTypeManager plusOneTypeManager) {
    // The schedule repository is passed first and the manager second, matching the module method's
    // parameters. A null repository is rejected here.
    return Preconditions.checkNotNullFromProvides(instance.provideRepository(rideScheduleRepository, plusOneTypeManager));
  }
}
