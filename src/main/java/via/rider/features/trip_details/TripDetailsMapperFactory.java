/*
 * Obtains the trip route mapper from the module, passing it the ride state reader and the person
 * name formatter, and throws from the null check if the module returns null.
 */
package via.rider.features.trip_details;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.common.PersonNameFormatter;
import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.features.trip_details.mapper.TripRouteMapper;

public abstract class TripDetailsMapperFactory implements Factory<TripRouteMapper> {
  public static TripRouteMapper provideTripDetailsMapper(
          TripDetailsModule tripDetailsModule,

          RideStateReader reader,
          PersonNameFormatter personNameFormatter) {
    return Preconditions.checkNotNullFromProvides(tripDetailsModule.provideTripDetailsMapper(reader, personNameFormatter));
  }


}
