/*
 * Builds the objects the home search screen needs: address data sources, the favorites and
 * recent-address repositories, and a Google API client for location and place lookups. Every call
 * constructs new objects and the module keeps no state of its own. The favorites repository pairs
 * the favorites repository held by RepositoriesContainer with a new POI suggestions controller.
 */
package via.rider.features.home_search_screen.di

import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.places.Places
import via.rider.ViaRiderApplication
import via.rider.controllers.PoiSuggestionsController
import via.rider.features.home_search_screen.repo.HomeScreenFavoritesRepository
import via.rider.features.home_search_screen.repo.RecentAddressesRepository
import via.rider.features.home_search_screen.usecase.data_sources.AddressDataSource
import via.rider.repository.AddressHistoryRepository
import via.rider.repository.FavoritesAddressRepository
import via.rider.repository.RepositoryManager
import via.rider.repository.repository.RepositoriesContainer

class HomeSearchModule {

    /**
     * Each call returns a new instance, so this source and the recent-search source never share
     * state.
     */
    fun provideSearchDataSource(): AddressDataSource {
        return AddressDataSource()
    }


    fun provideRecentSearchDataSource(): AddressDataSource {
        return AddressDataSource()
    }


    fun provideHomeScreenFavoritesRepository(application: ViaRiderApplication): HomeScreenFavoritesRepository {
        val favoritesAddressRepositoryInstance: FavoritesAddressRepository =
            RepositoriesContainer.getInstance().favoritesAddressRepository
        // The controller is bound to ProcessLifecycleOwner, so it follows the lifetime of the
        // whole app process rather than of one screen.
        val poiSuggestionsController = PoiSuggestionsController(
            application,
            RepositoryManager(application),
            ProcessLifecycleOwner.get()
        )

        return HomeScreenFavoritesRepository(
            favoritesAddressRepositoryInstance,
            poiSuggestionsController
        )
    }

    fun provideGoogleApiClient(application: ViaRiderApplication): GoogleApiClient {
        val googleApiClient = GoogleApiClient
            .Builder(application)
            .addApi(LocationServices.API)
            .addApi(Places.GEO_DATA_API)
            .build()
        // connect() is asynchronous, so the returned client may still be connecting when callers
        // first use it.
        googleApiClient.connect()
        return googleApiClient
    }

    fun provideRecentAddressesRepository(
        recentsLocalRepo:   AddressHistoryRepository,
    ): RecentAddressesRepository {
        // Wraps the given history repository without adding any filtering of its own.
        return RecentAddressesRepository(recentsLocalRepo)
    }
}
