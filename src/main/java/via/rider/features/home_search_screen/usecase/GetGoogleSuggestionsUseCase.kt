/*
 * Turns a typed query into address suggestions by wrapping the callback-based address resolver in
 * a suspend function. The search receives the current city info and the Google API client. It also
 * receives the user location, but only for pickup and favorite searches. The resolved addresses
 * are then mapped into suggestions.
 */
package via.rider.features.home_search_screen.usecase

import android.location.Address
import com.google.android.gms.common.api.GoogleApiClient
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import via.rider.ViaRiderApplication
import via.rider.features.city.CityManager
import via.rider.features.home_search_screen.mapper.SuggestionMapper
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.interfaces.AddressListListener
import via.rider.model.AddressType
import via.rider.model.SerializableSuggestion
import via.rider.util.AddressResolver

class GetGoogleSuggestionsUseCase(
    private val application: ViaRiderApplication,
    private val cityRepository: CityManager,
    private val googleApiClient: GoogleApiClient
) {

    suspend fun execute(
        query: String,
        addressType: AddressType?,
        currentUserLocation: ViaLatLng?
    ): List<SerializableSuggestion> {
        // Only an empty query skips the search; a query of spaces still goes to the resolver.
        if (query.isEmpty()) return emptyList()

        // The user location only biases pickup and favorite searches
        val mLatLng = when (addressType) {
            AddressType.PICKUP, AddressType.FAVORITE -> currentUserLocation
            else -> null
        }

        // This may be null when the callback delivers null, and it is passed to the mapper
        // unchanged.
        val addressList = searchGoogleAddresses(query, addressType, mLatLng)
        return SuggestionMapper.mapAddressesToSuggestions(addressList)
    }

    /**
     * Suspends the caller until the resolver invokes the callback.
     */
    private suspend fun searchGoogleAddresses(
        query: String,
        addressType: AddressType?,
        userLocation: ViaLatLng?
    ): List<Address>? = suspendCancellableCoroutine { continuation ->
        AddressResolver.searchAddresses(
            application,
            query,
            cityRepository.getCityInfo(),
            GoogleSuggestionsCallback(continuation),
            addressType,
            googleApiClient,
            userLocation
        )
    }

    /**
     * A continuation can be resumed only once, so each search expects a single callback. The list
     * is copied into a read-only list before resuming.
     */
    private class GoogleSuggestionsCallback(
        private val continuation: CancellableContinuation<List<Address>?>
    ) : AddressListListener {
        override fun onAddressesReceived(list: ArrayList<Address>?) {
            continuation.resume(list?.toList())
        }
    }
}
