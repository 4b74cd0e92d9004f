/*
 * A closed set of dialog outcomes, each singleton carrying its reported text.
 */
package via.rider.analytics.logs.billing

/**
 * What happened to a billing dialog while booking.
 */
sealed class BookRideDialogType(val value: String) {

    object Shown : BookRideDialogType("shown")
}
