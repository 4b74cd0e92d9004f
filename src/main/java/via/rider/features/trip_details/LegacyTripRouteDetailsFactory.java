/*
 * Creates the use case that reads trip route details through the legacy multi-leg API. It passes
 * the mapper, city manager, credentials, client info, web-verification repository and multi-leg
 * repository to the module unchanged and in order.
 */
package via.rider.features.trip_details;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.activities.multileg.MultiLegRepository;
import via.rider.activities.multileg.usecase.GetTripRouteDetailsFromLegacyMultiLegApi;
import via.rider.features.city.CityManager;
import via.rider.features.trip_details.mapper.TripRouteMapper;
import via.rider.features.web_verification.repository.WebVerificationRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.util.ClientInfoProvider;

public abstract class LegacyTripRouteDetailsFactory implements Factory<GetTripRouteDetailsFromLegacyMultiLegApi> {
  public static GetTripRouteDetailsFromLegacyMultiLegApi provideLegacyTripRouteDetails(
      TripDetailsModule tripDetailsModule,
      TripRouteMapper mapper,
      CityManager cityManager,
      CredentialsRepository credentialsManager,
      ClientInfoProvider clientInfoProvider,
      WebVerificationRepository isWebVerificationActivatedManager,
      MultiLegRepository multiLegRepo) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // injection fails at creation instead of handing out a null use case.
    return Preconditions.checkNotNullFromProvides(
        tripDetailsModule.provideGetTripRouteDetailsFromLegacyMultiLegApi(
            mapper,
            cityManager,
            credentialsManager,
            clientInfoProvider,
            isWebVerificationActivatedManager,
            multiLegRepo));
  }
}
