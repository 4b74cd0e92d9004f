/*
 * The private constructor means the only instances are the companion's constants, which @JvmField
 * exposes to Java as static fields.
 */
package via.rider.analytics.logs.cancellation

/**
 * Cancellations made by another feature on the rider's behalf.
 */
class CancellationAnalytics private constructor(value: String) : CancellationSource(value) {
    companion object {
        /** The rider said they are late and booked a different ride instead. */
        @JvmField
        val IM_LATE = CancellationAnalytics("im_late")
    }
}
