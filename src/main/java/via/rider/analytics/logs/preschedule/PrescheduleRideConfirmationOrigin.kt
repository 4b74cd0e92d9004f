/*
 * The two flows that lead to a confirmation, each carrying its reported text.
 */
package via.rider.analytics.logs.preschedule

/**
 * Whether a prescheduled ride confirmation follows a new booking or an edit of a booked ride.
 */
enum class PrescheduleRideConfirmationOrigin(val value: String) {
    BOOK_RIDE("book_ride"),
    EDIT_RIDE("edit_ride"),
}
