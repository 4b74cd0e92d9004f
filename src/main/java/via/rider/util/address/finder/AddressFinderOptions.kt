package via.rider.util.address.finder

/**
 * How an [AddressFinder] works.
 *
 * @property isStrictOrdering results of a request older than one already answered are dropped
 * @property disableGeocoding the maps geocoding service is not used: the device's own geocoder
 * turns the coordinates into an address
 */
data class AddressFinderOptions @JvmOverloads constructor(
    val isStrictOrdering: Boolean = false,
    val disableGeocoding: Boolean = false,
)
