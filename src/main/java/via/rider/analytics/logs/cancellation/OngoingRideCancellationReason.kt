/*
 * A single source constant; the private constructor prevents any other instance from being made.
 */
package via.rider.analytics.logs.cancellation

/**
 * Cancellations of a ride already under way.
 */
class OngoingRideCancellationReason private constructor(value: String) : CancellationSource(value) {
    companion object {
        @JvmField
        val ON_GOING_DEVIATION = OngoingRideCancellationReason("on_going_deviation")
    }
}
