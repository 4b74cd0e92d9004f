package via.rider.features.history;

import android.app.Application;

import dagger.internal.e;
import dagger.internal.i;

import via.rider.features.city.CityManager;
import via.rider.features.history.list.domain.RideHistoryRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.util.ClientInfoProvider;

/**
 * Factory whose binding type is the ride history repository, though its method is named for a use
 * case.
 */
public final class HistoryListDomainUseCaseFactory implements e<RideHistoryRepository> {
  public static RideHistoryRepository createListUseCase(HistoryListUseCaseFactory instance, Application context,
      CredentialsRepository credentialsRepository, CityManager cityManager,
      ClientInfoProvider clientInfoProvider) {
    // The application context, credentials, city and client info are passed through unchanged.
    return i.d(instance.createListUseCase(context, credentialsRepository, cityManager, clientInfoProvider));
  }
}
