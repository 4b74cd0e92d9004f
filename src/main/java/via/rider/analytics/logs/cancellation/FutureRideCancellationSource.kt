/*
 * The private constructor keeps the instances to the two constants. Deriving from
 * FutureCancellationSource marks both as sources for rides booked ahead.
 */
package via.rider.analytics.logs.cancellation

/**
 * Cancellations of booked future rides, from the next rides list or a future ride's screen.
 */
class FutureRideCancellationSource private constructor(value: String) : FutureCancellationSource(value) {
    companion object {
        @JvmField
        val FUTURE_RIDE = FutureRideCancellationSource("future_ride")

        @JvmField
        val NEXT_RIDES = FutureRideCancellationSource("next_rides")
    }
}
