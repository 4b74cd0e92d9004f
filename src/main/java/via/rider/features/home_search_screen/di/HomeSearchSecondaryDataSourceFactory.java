/*
 * Supplies a second AddressDataSource, this one from provideRecentSearchDataSource, so it comes
 * from a different module method than the other search source.
 */
package via.rider.features.home_search_screen.di;

import dagger.internal.Preconditions;

import via.rider.features.home_search_screen.usecase.data_sources.AddressDataSource;

public abstract class HomeSearchSecondaryDataSourceFactory implements dagger.internal.Factory<AddressDataSource> {
  public static AddressDataSource provideRecentSearchDataSource(HomeSearchModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRecentSearchDataSource());
  }
}
