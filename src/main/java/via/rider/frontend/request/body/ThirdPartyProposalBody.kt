/*
 * Extends the recurring-series body with a proposal UUID, a prescheduled ride id and a payment
 * account context, and tags the request with the THIRD_PARTY supported feature. The
 * recurring-series details, end and expiration timestamps and notes pass straight to
 * RecurringSeriesBody. Only the three new values are serialized here, through getter annotations.
 */
package via.rider.frontend.request.body

import com.fasterxml.jackson.annotation.JsonProperty
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.entity.payment.PaymentAccountContext
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesDetails
import via.rider.frontend.entity.ride.recurring.PrescheduledRecurringSeriesRideDetails

class ThirdPartyProposalBody(
    whosAsking: WhoAmI?,
    cityId: Long?,
    @get:JsonProperty("proposal_uuid") val proposalUUID: String?,
    @get:JsonProperty("prescheduled_ride_id") val prescheduledRideId: Long?,
    prescheduledRecurringSeriesRideDetails: PrescheduledRecurringSeriesRideDetails?,
    prescheduledRecurringSeriesDetails: PrescheduledRecurringSeriesDetails?,
    endTs: Long?,
    seriesExpirationTs: Long?,
    clientDetails: ClientInfo?,
    pickupNotes: String?,
    dropoffNotes: String?,
    @get:JsonProperty("account_context") val accountContext: PaymentAccountContext
)
    : RecurringSeriesBody(
    whosAsking,
    cityId,
    prescheduledRecurringSeriesRideDetails,
    prescheduledRecurringSeriesDetails,
    endTs,
    seriesExpirationTs,
    clientDetails,
    pickupNotes,
    dropoffNotes
) {
    init {
        // This is set in init, after RecurringSeriesBody has been constructed, so it runs last in
        // building the body.
        setSupportedFeatures(listOf("THIRD_PARTY"))
    }
}
