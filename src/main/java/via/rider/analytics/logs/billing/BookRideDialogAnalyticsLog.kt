/*
 * Records book_ride_dialog by passing all four arguments to BookRideProposalAnalyticsLog and
 * overriding only the event name, so its parameters are whatever that parent class puts.
 */
package via.rider.analytics.logs.billing

import via.rider.analytics.enums.AccessFromScreenEnum

/**
 * A billing dialog shown while booking a ride (skip billing, subscription...).
 */
class BookRideDialogAnalyticsLog(
    tripId: String?,
    bookRideDialogType: BookRideDialogType,
    bookRideDialogSource: BookRideDialogSource,
    accessFrom: AccessFromScreenEnum,
) : BookRideProposalAnalyticsLog(tripId, bookRideDialogType, bookRideDialogSource, accessFrom) {
    override fun getName(): String = "book_ride_dialog"
}
