/*
 * A callback with a single method, told whether the booking is for an ASAP ride.
 */
package via.rider.repository

/**
 * Told when a booking request goes out, before its answer.
 */
interface OnBookingStarted {
    fun onBookingStarted(isASAPRide: Boolean)
}
