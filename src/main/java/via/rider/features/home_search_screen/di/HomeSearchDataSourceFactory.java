/*
 * Supplies an AddressDataSource for home search from the module's no-argument
 * provideSearchDataSource, with a null check.
 */
package via.rider.features.home_search_screen.di;

import dagger.internal.Preconditions;

import via.rider.features.home_search_screen.usecase.data_sources.AddressDataSource;

public abstract class HomeSearchDataSourceFactory implements dagger.internal.Factory<AddressDataSource> {
  public static AddressDataSource provideSearchDataSource(HomeSearchModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSearchDataSource());
  }
}
