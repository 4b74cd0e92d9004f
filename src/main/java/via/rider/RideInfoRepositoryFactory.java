/*
 * Supplies RideInfoRepository to Dagger by passing a Context to ViaRiderModule's provider method,
 * and rejects a null result through checkNotNullFromProvides.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.repository.RideInfoRepository;

public abstract class RideInfoRepositoryFactory implements Factory<RideInfoRepository> {
  public static RideInfoRepository provideRideInfoRepository(ViaRiderModule instance,
      Context param) {
    return Preconditions.checkNotNullFromProvides(instance.provideRideInfoRepository(param));
  }
}
