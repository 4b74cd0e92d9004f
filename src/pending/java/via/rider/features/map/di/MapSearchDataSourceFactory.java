package via.rider.features.map.di;

import dagger.internal.e;
import dagger.internal.i;

import via.rider.features.home_search_screen.usecase.data_sources.HomeSearchDataSource;

/**
 * Factory for the map's search data source.
 */
public final class MapSearchDataSourceFactory implements e<HomeSearchDataSource> {
  public static HomeSearchDataSource provideHomeSearchDataSource(MapModule instance) {
    return i.d(instance.provideHomeSearchDataSource());
  }
}
