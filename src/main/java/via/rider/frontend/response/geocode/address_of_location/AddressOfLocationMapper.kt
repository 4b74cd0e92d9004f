/*
 * Converts an AddressOfLocationResponse into a GoogleGeocodeResponse. Each Address becomes a
 * GeocodeResult with its text, a Geometry built from its lat and lng plus the parsed precision,
 * and its types. Results keep their input order, and the uuid carries over.
 */
package via.rider.frontend.response.geocode.address_of_location

import via.rider.frontend.entity.google.GeocodeResult
import via.rider.frontend.entity.google.Geometry
import via.rider.frontend.entity.google.Location
import via.rider.frontend.entity.google.Status
import via.rider.frontend.response.GoogleGeocodeResponse

/**
 * Turns the geocoding service's answer into the Google-shaped geocoding answer the address code
 * works with.
 */
object AddressOfLocationMapper {

    /**
     * Status OK with the addresses as results, or ZERO_RESULTS when there are none. An unknown
     * precision reads as APPROXIMATE.
     */
    @JvmStatic
    fun mapToGoogleGeocodeResponse(response: AddressOfLocationResponse): GoogleGeocodeResponse {
        // orEmpty turns a reply with no "addresses" key into an empty list, so it ends as
        // ZERO_RESULTS instead of failing.
        val results = response.addresses.orEmpty().map { address ->
            GeocodeResult(
                address.formattedAddress,
                Geometry(Location(address.lat, address.lng), toLocationType(address.locationType)),
                address.types
            )
        }
        val status = if (results.isEmpty()) Status.ZERO_RESULTS else Status.OK
        return GoogleGeocodeResponse(response.uuid, status, results)
    }

    private fun toLocationType(value: String?): Geometry.GoogleLocationType =
        Geometry.GoogleLocationType.values().firstOrNull { it.name.equals(value, ignoreCase = true) }
            ?: Geometry.GoogleLocationType.APPROXIMATE
}
