package via.rider.util

import android.location.Location
import android.text.TextUtils
import com.google.android.gms.maps.model.LatLng
import via.rider.RiderConsts
import via.rider.interfaces.IPayloadWithCore
import via.rider.model.SerializableAddress
import via.rider.repository.repository.RepositoriesContainer
import via.statemachine.State

/**
 * Utility class for managing the address shortcut history.
 */
object AddressHistoryUpdater {
	
	/**
	 * Save an address and its geocoded location to the address shortcut history list.
	 *
	 * @param latlng
	 * Location where the address point to (may be a geocoded or any location)
	 */
	private fun saveAddressToHistory(
		latlng: LatLng?,
		addressString: String?,
		shortAddressName: String?,
		fullAddress: String?,
		repositoriesContainer: RepositoriesContainer
	) {
		// Don't save if we have no geocoded location
		if (latlng == null) return
		// Location only carries the coordinates for distanceTo; the provider name is unused, so an
		// empty string is passed.
		val location = Location("")
		location.latitude = latlng.latitude
		location.longitude = latlng.longitude
		// An address within ADDRESS_PROXIMITY_RADIUS_METERS of any favorite is never added to
		// history, so the favorite stays the single shortcut for that spot.
		if (!isNoFavoriteNearby(location, repositoriesContainer)) return
		
		// Don't save blank strings
		if (addressString == null || addressString.isEmpty()) return
		// This check runs after the favorites scan, so a null or empty address never reaches the
		// repository.
		val addressHistoryRepository = repositoriesContainer.addressHistoryRepository
		
		// If new stored address location is close to another address (meters), delete the older one
		for (history in addressHistoryRepository.history) {
			val storedAddressLocation = Location("")
			storedAddressLocation.latitude = history.latitude
			storedAddressLocation.longitude = history.longitude
			if ((storedAddressLocation.distanceTo(location)).compareTo(RiderConsts.ADDRESS_PROXIMITY_RADIUS_METERS) < 0){
				addressHistoryRepository.delete(history.desc)
			}
		}
		// The new entry is added last, after older entries near the same spot are gone, so at most
		// one entry is kept inside the radius.
		addressHistoryRepository.add(SerializableAddress(latlng.latitude, latlng.longitude, addressString,shortAddressName, fullAddress))
	}
	
	/**
	 * Returns true when the favorites list is empty. Any favorite strictly closer than the radius
	 * gives false.
	 */
	private fun isNoFavoriteNearby(addressLocation: Location, repositoriesContainer: RepositoriesContainer): Boolean {
		val favoritesList = repositoriesContainer.favoritesAddressRepository.favoritesList
		for (favorite in favoritesList) {
			val favoriteLocation = Location("")
			favoriteLocation.latitude = favorite.latitude
			favoriteLocation.longitude = favorite.longitude
			
			val distance = favoriteLocation.distanceTo(addressLocation)
			if (distance < RiderConsts.ADDRESS_PROXIMITY_RADIUS_METERS) {
				return false
			}
		}
		return true
	}
	
	/**
	 * Save pickup and destination addresses from state machine to locations history.
	 */
	fun saveEndpointAddresses(
		state: State<*>?,
		repositoriesContainer: RepositoriesContainer
	) {
		// A null state, or a payload without a core, saves nothing.
		if (state != null && state.statePayload is IPayloadWithCore) {
			val core = ((state.statePayload) as IPayloadWithCore).corePayload
			val originData = core.originAddress
			val originLocation = core.originLatLng
			// Save pickup address to location history
			if (originLocation != null && originData != null) {
				// Both the default and short address must be non-empty; the full address may be
				// null or empty.
				if (!TextUtils.isEmpty(originData.defaultAddress) && !TextUtils.isEmpty(originData.shortAddress)) {
					saveAddressToHistory(LatLng(originLocation.lat, originLocation.lng),
						originData.defaultAddress,originData.shortAddress,originData.fullAddress, repositoriesContainer)
				}
			}
			// The destination is handled on its own, so a missing origin does not stop it from
			// being saved.
			val destinationData = core.destinationAddress
			val destinationLocation = core.destinationLatLng
			// Save destination address to location history
			if (destinationLocation != null && destinationData != null) {
				if (!TextUtils.isEmpty(destinationData.defaultAddress) &&
					!TextUtils.isEmpty(destinationData.shortAddress)
				) {
					saveAddressToHistory(LatLng(destinationLocation.lat, destinationLocation.lng),
						destinationData.defaultAddress,destinationData.shortAddress,destinationData.fullAddress, repositoriesContainer)
				}
			}
		}
	}
}
