/*
 * Creates the use case that reads trip route details through the multi-leg API. It forwards the
 * mapper, city manager, credentials, client info, web-verification repository and multi-leg
 * repository to the module in the order the module expects.
 */
package via.rider.features.trip_details;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.activities.multileg.MultiLegRepository;
import via.rider.activities.multileg.usecase.GetTripRouteDetailsFromMultiLegApi;
import via.rider.features.city.CityManager;
import via.rider.features.trip_details.mapper.TripRouteMapper;
import via.rider.features.web_verification.repository.WebVerificationRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.util.ClientInfoProvider;

public abstract class TripRouteDetailsFactory implements Factory<GetTripRouteDetailsFromMultiLegApi> {
  public static GetTripRouteDetailsFromMultiLegApi provideTripRouteDetails(
      TripDetailsModule tripDetailsModule,
      TripRouteMapper mapper,
      CityManager cityManager,
      CredentialsRepository credentialsManager,
      ClientInfoProvider clientInfoProvider,
      WebVerificationRepository isWebVerificationActivatedManager,
      MultiLegRepository multiLegRepo) {
    // A null use case from the module makes this check throw a NullPointerException at injection
    // time, so callers never receive null.
    return Preconditions.checkNotNullFromProvides(
        tripDetailsModule.provideGetTripRouteDetailsFromMultiLegApi(
            mapper,
            cityManager,
            credentialsManager,
            clientInfoProvider,
            isWebVerificationActivatedManager,
            multiLegRepo));
  }


}
