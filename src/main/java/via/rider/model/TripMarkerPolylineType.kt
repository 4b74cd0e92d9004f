/*
 * Enumerates trip marker polyline kinds, with OriginToPickup as the sole value.
 */
package via.rider.model

enum class TripMarkerPolylineType {
    OriginToPickup
}
