/*
 * Runs typed-address searches on one background thread through the Android Geocoder, limiting each
 * search to a box around the rider or the city center and ordering hits by distance. Each hit then
 * gets a "lat,lng" place id. Resolving a suggestion never geocodes again. It reads either its
 * favorite's coordinates or the two numbers in its place id, so a suggestion resolves only if it
 * carries one of the two. Favorites come from the repositories container. The home/work
 * placeholder rows have 0,0 coordinates, which resolution treats as having no place.
 */
package via.rider.util

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import com.google.android.gms.common.api.GoogleApiClient
import com.google.maps.android.SphericalUtil
import ridewithvia.RMVOnDemand.R
import via.rider.frontend.entity.location.CityInfo
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.infra.logging.ViaLogger
import via.rider.interfaces.AddressListListener
import via.rider.model.AddressType
import via.rider.model.SerializableAddress
import via.rider.model.SerializableFavorite
import via.rider.model.SerializableSuggestion
import via.rider.repository.repository.RepositoriesContainer
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Turns typed addresses into places and picked suggestions into full addresses, with the device's
 * geocoder; and gives the rider's favorites and the home/work rows of the address list.
 *
 * Every address found carries a place id in its extras ([PLACE_ID_EXTRA], "lat,lng"), by which a
 * suggestion made from it is resolved again later.
 */
object AddressResolver {

    /**
     * Extras key under which geocode stores the place id; toResolvedSuggestion later parses such
     * an id from a suggestion's placeId.
     */
    const val PLACE_ID_EXTRA = "via.rider.activities.SuggestedAddressUtils.BUNDLE_PREDICTION_PLACE_ID"
    /**
     * Upper bound on geocoder hits per search; hits without coordinates are dropped afterwards, so
     * fewer may come back.
     */
    private const val MAX_RESULTS = 10
    /**
     * Half the side of the square search box: geocode offsets the corners by this times √2 along
     * the diagonals, giving a box 100 km on each side.
     */
    private const val SEARCH_RADIUS_METERS = 50_000.0

    private val logger = ViaLogger.getLogger(AddressResolver::class.java)
    /**
     * A single thread runs searches one at a time in submission order, so a later query never
     * overtakes an earlier one; listeners are called on this thread, not the main thread.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /** Gets a suggestion resolved to a full address with coordinates. */
    interface Callback {
        fun onResolved(suggestion: SerializableSuggestion)
        fun onFailure(throwable: Throwable)
    }

    /** Gets the details of a picked suggestion. */
    interface PlaceDetailsListener {
        fun onPlaceDetailsReceived(addressSuggestion: SerializableSuggestion)
        fun onError(throwable: Throwable)
    }

    /**
     * Looks the typed text up near the rider (else near the city's center), nearest first; the
     * listener gets null when the lookup fails. The API client is not needed by the device geocoder.
     */
    @JvmStatic
    fun searchAddresses(
        context: Context,
        query: String,
        cityInfo: CityInfo?,
        listener: AddressListListener,
        addressType: AddressType?,
        googleApiClient: GoogleApiClient?,
        userLocation: ViaLatLng?,
    ) {
        // The rider's position wins over the city center; with neither, the search is unbounded
        // and its hits keep the geocoder's order.
        val center = userLocation ?: cityInfo?.cityCenter
        executor.execute {
            // Any exception, including the one geocode throws without a geocoder, is logged and
            // becomes null instead of reaching the caller.
            val result = runCatching { geocode(context, query, center) }
                .onFailure { logger.warning("Address search failed", it) }
                .getOrNull()
            // The listener gets null on failure and an empty list when nothing was found.
            listener.onAddressesReceived(result)
        }
    }

    /**
     * The same as [searchAddresses].
     */
    @JvmStatic
    fun findAddresses(
        context: Context,
        query: String,
        cityInfo: CityInfo?,
        listener: AddressListListener,
        addressType: AddressType?,
        googleApiClient: GoogleApiClient?,
        userLocation: ViaLatLng?,
    ) = searchAddresses(context, query, cityInfo, listener, addressType, googleApiClient, userLocation)

    /**
     * Suppresses the deprecation of the blocking getFromLocationName overloads, which is why
     * geocode runs on the executor.
     */
    @Suppress("DEPRECATION")
    private fun geocode(context: Context, query: String, center: ViaLatLng?): ArrayList<Address> {
        // Geocoder.isPresent is false when the device has no geocoding backend; throwing here
        // makes searchAddresses report null.
        if (!Geocoder.isPresent()) throw IllegalStateException("No geocoder on this device")
        val geocoder = Geocoder(context, Locale.getDefault())
        // A null result becomes empty, and hits without both coordinates are dropped, since
        // sorting and the place id need them.
        val found = if (center != null) {
            // A diagonal offset of radius·√2 at bearing 225° (south-west) and 45° (north-east)
            // puts each corner about 50 km south and west, or north and east, of the center:
            // roughly 70.7 km along the diagonal.
            val southWest = SphericalUtil.computeOffset(center.googleStyleLatLng, SEARCH_RADIUS_METERS * Math.sqrt(2.0), 225.0)
            val northEast = SphericalUtil.computeOffset(center.googleStyleLatLng, SEARCH_RADIUS_METERS * Math.sqrt(2.0), 45.0)
            geocoder.getFromLocationName(query, MAX_RESULTS, southWest.latitude, southWest.longitude, northEast.latitude, northEast.longitude)
        } else {
            geocoder.getFromLocationName(query, MAX_RESULTS)
        }.orEmpty().filter { it.hasLatitude() && it.hasLongitude() }

        val sorted = if (center != null) {
            // Nearest first by great-circle distance; for example, hits 3 km and 1 km away come
            // back as the 1 km hit, then the 3 km hit.
            found.sortedBy { SphericalUtil.computeDistanceBetween(center.googleStyleLatLng, com.google.android.gms.maps.model.LatLng(it.latitude, it.longitude)) }
        } else {
            found
        }
        sorted.forEach { address ->
            address.extras = (address.extras ?: Bundle()).apply {
                // Locale.US keeps a "." decimal point, so the id always splits on "," into exactly
                // two numbers; %f gives six decimals, as in "52.520008,13.404954". Existing extras
                // are kept.
                putString(PLACE_ID_EXTRA, String.format(Locale.US, "%f,%f", address.latitude, address.longitude))
            }
        }
        return ArrayList(sorted)
    }

    /**
     * A suggestion with coordinates is already resolved; one with only a place id gets the
     * coordinates the id holds.
     */
    @JvmStatic
    fun resolveSuggestion(context: Context, suggestion: SerializableSuggestion, callback: Callback) {
        // Resolution is synchronous: the callback runs on the caller's thread before this method
        // returns.
        val resolved = toResolvedSuggestion(suggestion)
        if (resolved != null) {
            callback.onResolved(resolved)
        } else {
            callback.onFailure(IllegalArgumentException("Suggestion has no place: $suggestion"))
        }
    }

    /**
     * The same resolution as [resolveSuggestion], for the address search.
     */
    @JvmStatic
    fun getPlaceDetails(context: Context, suggestion: SerializableSuggestion, listener: PlaceDetailsListener) {
        val resolved = toResolvedSuggestion(suggestion)
        if (resolved != null) {
            listener.onPlaceDetailsReceived(resolved)
        } else {
            listener.onError(IllegalArgumentException("Suggestion has no place: $suggestion"))
        }
    }

    /**
     * A favorite with any nonzero coordinate is returned unchanged; 0,0 counts as no coordinates.
     * Otherwise the place id must yield exactly two numbers, latitude first. "52.5,13.4" gives
     * 52.5 and 13.4. "52.5" gives null, and so does "abc,13.4", because mapNotNull drops "abc" and
     * leaves one part.
     */
    private fun toResolvedSuggestion(suggestion: SerializableSuggestion): SerializableSuggestion? {
        val favorite = suggestion.serializableFavorite
        if (favorite != null && (favorite.latitude != 0.0 || favorite.longitude != 0.0)) {
            return suggestion
        }
        val parts = suggestion.placeId?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() }
        if (parts == null || parts.size != 2) return null
        // Keeps the favorite's description, type, name and full address when there was one,
        // replacing only the coordinates; with no favorite, the type falls back to TYPE_NONE.
        val address = SerializableFavorite(
            parts[0], parts[1], favorite?.desc, favorite?.type ?: SerializableFavorite.TYPE_NONE,
            favorite?.name, favorite?.fullAddress
        )
        return SerializableSuggestion(address, suggestion.suggestionType)
    }

    /**
     * The rider's favorites of the given type (every type for [Int.MIN_VALUE]), as addresses.
     */
    @JvmStatic
    fun getFavorites(repositoriesContainer: RepositoriesContainer, type: Int): MutableList<SerializableAddress> =
        repositoriesContainer.favoritesAddressRepository.favoritesList
            .filter { type == Int.MIN_VALUE || it.type == type }
            .toMutableList<SerializableAddress>()

    /**
     * The home row shown while the rider has not set a home.
     */
    @JvmStatic
    fun getHomeAddress(repositoriesContainer: RepositoriesContainer): SerializableFavorite =
        SerializableFavorite(
            0.0, 0.0, repositoriesContainer.resources.getString(R.string.tap_to_add_home_address),
            SerializableFavorite.TYPE_HOME, null
        )

    /**
     * The work row shown while the rider has not set a work place.
     */
    @JvmStatic
    fun getWorkAddress(repositoriesContainer: RepositoriesContainer): SerializableFavorite =
        SerializableFavorite(
            0.0, 0.0, repositoriesContainer.resources.getString(R.string.tap_to_add_work_address),
            SerializableFavorite.TYPE_WORK, null
        )
}
