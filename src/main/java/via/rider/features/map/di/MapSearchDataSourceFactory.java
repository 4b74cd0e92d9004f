/*
 * Provides the map screen's HomeSearchDataSource from the map module's argument-free method, and
 * throws if it returns null.
 */
package via.rider.features.map.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.home_search_screen.usecase.data_sources.HomeSearchDataSource;

public abstract class MapSearchDataSourceFactory implements Factory<HomeSearchDataSource> {
  public static HomeSearchDataSource provideHomeSearchDataSource(MapModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideHomeSearchDataSource());
  }
}
