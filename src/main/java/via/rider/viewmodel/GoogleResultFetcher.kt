package via.rider.viewmodel

import via.rider.frontend.entity.location.ViaLatLng
import via.rider.model.AddressType

/**
 * For other address types, including null, the search is not tied to a location.
 */
suspend fun AddressesViewModel.fetchGoogleResult(
    addressType: AddressType?,
    userLocation: ViaLatLng,
    query: String) =
        geocodeAddresses(
            query = query,
            addressType = addressType,
            // Only pickup and favorite searches are biased toward the user's location
            userLocation = if (addressType == AddressType.PICKUP || addressType == AddressType.FAVORITE) userLocation else null
        )
