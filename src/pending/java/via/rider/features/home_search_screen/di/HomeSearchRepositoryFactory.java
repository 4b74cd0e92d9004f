package via.rider.features.home_search_screen.di;

import dagger.internal.i;

import via.rider.features.home_search_screen.repo.HomeSearchRepository;
import via.rider.repository.AddressHistoryRepository;

/**
 * Binds the home search repository, built from the address history repository.
 */
public final class HomeSearchRepositoryFactory implements dagger.internal.e<HomeSearchRepository> {
  public static HomeSearchRepository provideRecentAddressesRepository(HomeSearchModule instance,
      AddressHistoryRepository addressHistoryRepository) {
    return i.d(instance.provideRecentAddressesRepository(addressHistoryRepository));
  }
}
