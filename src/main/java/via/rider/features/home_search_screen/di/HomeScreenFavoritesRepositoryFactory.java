/*
 * Provides the home screen favorites repository, which the home search module builds from the
 * application instance.
 */
package via.rider.features.home_search_screen.di;

import dagger.internal.Preconditions;

import via.rider.ViaRiderApplication;
import via.rider.features.home_search_screen.repo.HomeScreenFavoritesRepository;

public abstract class HomeScreenFavoritesRepositoryFactory implements dagger.internal.Factory<HomeScreenFavoritesRepository> {
  public static HomeScreenFavoritesRepository provideHomeScreenFavoritesRepository(HomeSearchModule instance,
      ViaRiderApplication context) {
    // A null from the module raises an exception here, so consumers never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideHomeScreenFavoritesRepository(context));
  }
}
