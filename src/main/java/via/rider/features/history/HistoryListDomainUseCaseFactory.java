/*
 * Supplies the ride history repository for the history list. The use-case factory builds it from
 * the application context, credentials repository, city manager and client info provider.
 */
package via.rider.features.history;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.city.CityManager;
import via.rider.features.history.list.domain.RideHistoryRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.util.ClientInfoProvider;

public abstract class HistoryListDomainUseCaseFactory implements Factory<RideHistoryRepository> {
  public static RideHistoryRepository createListUseCase(HistoryListUseCaseFactory instance, Application context,
      CredentialsRepository credentialsRepository, CityManager cityManager,
      ClientInfoProvider clientInfoProvider) {
    // Every call invokes the module method again. Whether the result is shared depends on how the
    // component scopes this binding.
    return Preconditions.checkNotNullFromProvides(instance.createListUseCase(context, credentialsRepository, cityManager, clientInfoProvider));
  }
}
