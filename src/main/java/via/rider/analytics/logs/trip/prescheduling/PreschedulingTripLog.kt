/*
 * Flattens two optional points and two optional addresses into six keys. Every access is null
 * safe, so a missing point or address still sets its keys through stringOrNull, and the origin and
 * destination are handled the same way.
 */
package via.rider.analytics.logs.trip.prescheduling

import via.rider.analytics.BaseAnalyticsLog
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.model.AddressEntity

/**
 * A ride was asked for between points outside the service area, so no scheduling request was
 * sent; the origin and destination are reported.
 */
class PreschedulingTripLog(
    originLatLng: ViaLatLng?,
    originAddress: AddressEntity?,
    destinationLatLng: ViaLatLng?,
    destinationAddress: AddressEntity?,
) : BaseAnalyticsLog() {
    override fun getName(): String = "prescheduling_trip_out_of_zone"

    init {
        // Coordinates are written with toString of the stored numbers, without rounding, and the
        // address keys use the full address text.
        parameters["origin_lat"] = stringOrNull(originLatLng?.lat?.toString())
        parameters["origin_lng"] = stringOrNull(originLatLng?.lng?.toString())
        parameters["origin_address"] = stringOrNull(originAddress?.fullAddress)
        parameters["destination_lat"] = stringOrNull(destinationLatLng?.lat?.toString())
        parameters["destination_lng"] = stringOrNull(destinationLatLng?.lng?.toString())
        parameters["destination_address"] = stringOrNull(destinationAddress?.fullAddress)
    }
}
