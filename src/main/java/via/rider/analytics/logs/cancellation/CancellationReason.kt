/*
 * The private constructor limits this type to the three companion constants. @JvmField exposes
 * each one as a plain static field to Java callers, and each constant's value is the text that
 * gets reported.
 */
package via.rider.analytics.logs.cancellation

/**
 * Cancellations of the current ride from the booking and trip screens.
 */
class CancellationReason private constructor(value: String) : CancellationSource(value) {
    companion object {
        @JvmField
        val CANCEL_BUTTON = CancellationReason("cancel_button")

        @JvmField
        val CANCELED_MULTILEG = CancellationReason("canceled_multileg")

        @JvmField
        val BEFORE_RIDE_WITHOUT_REASON = CancellationReason("before_ride_without_reason")
    }
}
