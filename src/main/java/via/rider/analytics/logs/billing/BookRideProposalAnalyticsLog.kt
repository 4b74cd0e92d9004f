/*
 * Holds the four parameters shared by book-ride proposal events: proposal id, dialog type, dialog
 * source and access screen. Each subclass supplies the event name.
 */
package via.rider.analytics.logs.billing

import via.rider.analytics.BaseAnalyticsLog
import via.rider.analytics.enums.AccessFromScreenEnum

abstract class BookRideProposalAnalyticsLog(
    proposalId: String?,
    bookRideDialogType: BookRideDialogType,
    bookRideDialogSource: BookRideDialogSource,
    accessFrom: AccessFromScreenEnum,
) : BaseAnalyticsLog() {
    /**
     * Kotlin runs this superclass init before any subclass init, so these four entries already
     * exist when a subclass adds its own.
     */
    init {
        addParameter("proposal_id", proposalId)
        addParameter("type", bookRideDialogType.value)
        addParameter("source", bookRideDialogSource.value)
        addParameter("access_from_screen", accessFrom.value)
    }
}
