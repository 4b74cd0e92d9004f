package via.rider.util

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Completable
import io.reactivex.Single
import via.rider.exception.GeocodeException
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.request.google.GoogleGeocodeRequest
import via.rider.model.AddressEntity
import via.rider.model.AddressType
import via.rider.model.ProposalDeeplinkWrapper
import via.rider.util.address.AddressParams
import via.rider.util.address.finder.AddressFinder
import via.rider.util.address.finder.AddressFinderOptions
import via.rider.util.address.finder.AddressFinderRequest

/**
 * Fills in the missing half of the pickup and dropoff pairs (address or coordinates) in the given
 * deeplink, changing that object in place.
 */
class ProposalDeeplinkResolver(
	private val context: Context,
	private val proposalDeeplink: ProposalDeeplinkWrapper,
	private val currentLocation: ViaLatLng
) {

	private fun reverseGeocode(latLng: LatLng, addressType: AddressType): Single<AddressEntity> {
		// If the finder succeeds with no address, the Single fails with a GeocodeException, which
		// fails the whole resolve.
		return Single.create { emitter ->
			val addressParams = AddressParams(latLng, addressType, false, null)
			// Geocoding is turned off, so only the coordinates are turned into an address.
			AddressFinder(context, AddressFinderOptions(disableGeocoding = true))
				.find(
					request = AddressFinderRequest(addressParams.latLng, addressParams.addressType),
					onSuccess = { result ->
						result.address?.let(emitter::onSuccess)
							?: emitter.onError(
								GeocodeException("Failed to turn $latLng into an address", null)
							)
					},
					onError = { throwable ->
						emitter.onError(
							GeocodeException(
								"Failed to turn $latLng into an address",
								throwable
							)
						)
					}
				)
		}
	}

	private fun geocodeAddress(address: String): Single<LatLng> {
		return Single.create { emitter ->
			GoogleGeocodeRequest(context, address, null)
				.createRequest(
					{ response ->
						val location = response
							?.geocodedAddressList
							?.firstOrNull()
							?.geometry
							?.location

						// Only the first geocoded result is used; an empty result list counts as a
						// failure.
						if (location != null) {
							emitter.onSuccess(location.googleStyleLatLng)
						} else {
							emitter.onError(
								GeocodeException(
									"Failed to turn $address into lat lng",
									null
								)
							)
						}
					},
					{
						emitter.onError(it)
					}
				).send()
		}
	}

	fun resolve(): Single<ProposalDeeplinkWrapper> {
		val deeplinkConversions = ArrayList<Completable>()

		// If we have a pickup loc but not a pickup address translate the pickup loc into an address
		if (proposalDeeplink.pickupLoc != null && proposalDeeplink.pickupAddress.isNullOrEmpty()) {
			proposalDeeplink.pickupLoc?.let { pickupLoc ->
				val conversion = reverseGeocode(
					pickupLoc.googleStyleLatLng,
					AddressType.PICKUP
				).doOnSuccess {
					proposalDeeplink.pickupAddress = it.proposalAddress
				}.ignoreElement()
				deeplinkConversions.add(conversion)
			}
		}
		// If we have a pickup address but not a pickup loc translate the pickup address into a loc
		else if (proposalDeeplink.pickupLoc == null && proposalDeeplink.pickupAddress?.isNotEmpty() == true) {
			proposalDeeplink.pickupAddress?.let { pickupAddress ->
				val conversion = geocodeAddress(pickupAddress)
					.doOnSuccess {
						val updatedPickupLoc = GeoUtils.latLngToViaLatLng(it)
						proposalDeeplink.pickupLoc = updatedPickupLoc
					}.ignoreElement()
				deeplinkConversions.add(conversion)
			}
		}
		// If we have neither use the current location as pickup
		else if (proposalDeeplink.pickupLoc == null) {
			proposalDeeplink.pickupLoc = currentLocation
			val conversion = reverseGeocode(
				currentLocation.googleStyleLatLng,
				AddressType.PICKUP
			).doOnSuccess {
				proposalDeeplink.pickupAddress = it.proposalAddress
			}.ignoreElement()
			deeplinkConversions.add(conversion)
		}

		// If we have a dropoff loc but not a dropoff address translate the dropoff loc into an address
		if (proposalDeeplink.dropoffLoc != null && proposalDeeplink.dropoffAddress.isNullOrEmpty()) {
			proposalDeeplink.dropoffLoc?.let { dropoffLoc ->
				val conversion = reverseGeocode(
					dropoffLoc.googleStyleLatLng,
					AddressType.DROPOFF
				).doOnSuccess {
					proposalDeeplink.dropoffAddress = it.proposalAddress
				}.ignoreElement()
				deeplinkConversions.add(conversion)
			}
		}
		// If we have a dropoff address but not a dropoff loc translate the dropoff address into a loc
		else if (proposalDeeplink.dropoffLoc == null && proposalDeeplink.dropoffAddress?.isNotEmpty() == true) {
			proposalDeeplink.dropoffAddress?.let { dropoffAddress ->
				val conversion = geocodeAddress(dropoffAddress)
					.doOnSuccess {
						val updatedDropoffLoc = GeoUtils.latLngToViaLatLng(it)
						proposalDeeplink.dropoffLoc = updatedDropoffLoc
					}.ignoreElement()
				deeplinkConversions.add(conversion)
			}
		}

		// All lookups run together, and the first error fails the result. With no lookups queued,
		// the deeplink is returned at once.
		return deeplinkConversions.toTypedArray()
			.let { Completable.mergeArray(*it) }
			.toSingle { proposalDeeplink }
	}
}
