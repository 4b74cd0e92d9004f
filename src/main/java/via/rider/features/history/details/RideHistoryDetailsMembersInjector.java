/*
 * Injects the history event logo use case by assigning it directly to a field on the ride history
 * details activity.
 */
package via.rider.features.history.details;

import dagger.MembersInjector;

import via.rider.features.history.GetHistoryEventLogoInfoUseCase;

public abstract class RideHistoryDetailsMembersInjector implements MembersInjector<RideHistoryDetailsActivity> {
  public static void injectEventLogoInfoUseCase(RideHistoryDetailsActivity instance,
      GetHistoryEventLogoInfoUseCase eventLogoInfoUseCase) {
    // The assignment writes the field directly, so that field must not be private.
    instance.eventLogoInfoUseCase = eventLogoInfoUseCase;
  }
}
