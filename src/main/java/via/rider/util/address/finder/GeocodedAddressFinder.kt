/*
 * Picks the reverse-geocoding result that best names a point by trying groups of result types in a
 * fixed order. findBestAddress asks findClosestMatch for the nearest street address within 70 m,
 * then the nearest bus station, establishment, point of interest or transit station within 120 m,
 * then the nearest route within 120 m, then the nearest locality at any distance. The first group
 * that yields a result wins.
 */
package via.rider.util.address.finder

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import via.rider.frontend.entity.google.GeocodeResult

object GeocodedAddressFinder {

    private fun findClosestMatch(
        location: LatLng,
        geocodedAddresses: List<GeocodeResult>,
        typeStrings: List<String>,
        maxDistanceThreshold: Int? = null,
    ): GeocodeResult? {
        var result: GeocodeResult? = null
        var smallestDistance: Double? = null


        for (geocodedAddress in geocodedAddresses) {
            // An address may be for multiple types.
            // We need to match the address which is closest besides checking it's within the threshold.
            val types: List<String> = geocodedAddress.types
            // A result matches when any one of its types is in the requested list.
            val intersection = types.intersect(typeStrings)

            if (intersection.isNotEmpty()) {
                val currentDistance = SphericalUtil.computeDistanceBetween(
                    location,
                    geocodedAddress.geometry.location.googleStyleLatLng
                )

                // Skips results past the threshold or not strictly nearer than the best so far, so
                // on a tie the earlier result in the list is kept: distances 50, 50, 40 keep the
                // third.
                if ((maxDistanceThreshold != null && currentDistance > maxDistanceThreshold) ||
                    (smallestDistance != null && currentDistance >= smallestDistance)
                ) {
                    continue
                }

                smallestDistance = currentDistance
                result = geocodedAddress
            }
        }

        // Null when the list is empty or no result both matches and lies within the threshold.
        return result
    }

    @JvmStatic
    fun findBestAddress(geocodedAddresses: List<GeocodeResult>, location: LatLng): GeocodeResult? {
        var chosenAddress: GeocodeResult? = findClosestMatch(
            location,
            geocodedAddresses,
            listOf("street_address"),
            maxDistanceThreshold = 70
        )

        if (chosenAddress == null) {
            chosenAddress = findClosestMatch(
                location,
                geocodedAddresses,
                listOf("bus_station", "establishment", "point_of_interest", "transit_station"),
                maxDistanceThreshold = 120
            )

            if (chosenAddress == null) {
                chosenAddress = findClosestMatch(
                    location,
                    geocodedAddresses,
                    listOf("route"),
                    maxDistanceThreshold = 120
                )

                // The locality pass has no distance limit, so it returns null only when no result
                // is a locality.
                if (chosenAddress == null) {
                    // Remaining addresses reverse geocoding has returned.
                    // Choose the closest locality.
                    chosenAddress = findClosestMatch(location, geocodedAddresses, listOf("locality"))
                }
            }
        }

        return chosenAddress
    }
}
