package via.rider.analytics.logs.cancellation

/**
 * Cancellations of a ride already under way.
 */
class CancellationReason2 private constructor(value: String) : CancellationSource(value) {
    companion object {
        @JvmField
        val ON_GOING_DEVIATION = CancellationReason2("on_going_deviation")
    }
}
