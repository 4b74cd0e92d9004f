package via.rider.features.home_search_screen.di;

import dagger.internal.i;

import via.rider.features.home_search_screen.usecase.data_sources.HomeSearchDataSource2;

/**
 * Provides the recent-search data source, which has the same type as the primary search source.
 */
public final class HomeSearchSecondaryDataSourceFactory implements dagger.internal.e<HomeSearchDataSource2> {
  public static HomeSearchDataSource2 provideRecentSearchDataSource(HomeSearchModule instance) {
    return i.d(instance.provideRecentSearchDataSource());
  }
}
