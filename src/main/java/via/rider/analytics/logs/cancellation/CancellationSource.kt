/*
 * Open base for cancel sources: each subclass fixes its reported text, and the
 * FutureCancellationSource subtype lets callers tell booked-ahead rides apart by type alone.
 */
package via.rider.analytics.logs.cancellation

/**
 * Where a ride cancellation was started from, reported as cancel_source. Sources of rides that have
 * not started yet are [FutureCancellationSource]s.
 */
abstract class CancellationSource(val value: String) {
    /**
     * Returns the raw value, so a source placed in a string template or log line prints as its
     * reported text, for example "trip_details".
     */
    override fun toString(): String = value
}

/**
 * A source for cancelling a ride booked for later; reported with ride_window_start "future".
 */
abstract class FutureCancellationSource(value: String) : CancellationSource(value)

/**
 * The second leg of a multi-leg trip is cancelled because the rider is late for it.
 */
object RiderIsLateCancellationSource : CancellationSource("rider_is_late")

/**
 * The cancel action of the trip details screen.
 */
object TripDetailsCancellationInitiator : CancellationSource("trip_details")
