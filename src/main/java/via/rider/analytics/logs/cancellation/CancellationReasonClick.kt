/*
 * Each exit button carries the lowercase text it is reported as.
 */
package via.rider.analytics.logs.cancellation

/**
 * The button the rider left the cancellation reasons screen with.
 */
enum class CancellationReasonClick(val value: String) {
    CLOSE("close"),
    CONTINUE("continue"),
    KEEP_RIDE("keep_ride"),
}
