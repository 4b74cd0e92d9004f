package via.rider.analytics.logs.cancellation

/**
 * Cancellations of booked future rides, from the next rides list or a future ride's screen.
 */
class CancellationSource2 private constructor(value: String) : FutureCancellationSource(value) {
    companion object {
        @JvmField
        val FUTURE_RIDE = CancellationSource2("future_ride")

        @JvmField
        val NEXT_RIDES = CancellationSource2("next_rides")
    }
}
