/*
 * Each source is a fixed singleton carrying the text reported for it, and source returns exactly
 * that same string.
 */
package via.rider.analytics.logs.billing

/**
 * What led to a billing dialog while booking.
 */
sealed class BookRideDialogSource(val value: String) {

    /** The same text as [value]. */
    val source: String
        get() = value

    object Announcement : BookRideDialogSource("announcement")

    object SkipBilling : BookRideDialogSource("skip_billing")

    object Subscription : BookRideDialogSource("subscription")
}
