/*
 * Builds the home search repository from the address history repository, using the module method
 * named for recent addresses.
 */
package via.rider.features.home_search_screen.di;

import dagger.internal.Preconditions;

import via.rider.features.home_search_screen.repo.HomeSearchRepository;
import via.rider.repository.AddressHistoryRepository;

public abstract class HomeSearchRepositoryFactory implements dagger.internal.Factory<HomeSearchRepository> {
  public static HomeSearchRepository provideRecentAddressesRepository(HomeSearchModule instance,
      AddressHistoryRepository addressHistoryRepository) {
    // The method name says recent addresses, but the return type is HomeSearchRepository.
    return Preconditions.checkNotNullFromProvides(instance.provideRecentAddressesRepository(addressHistoryRepository));
  }
}
