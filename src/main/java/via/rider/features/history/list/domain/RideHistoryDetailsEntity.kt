/*
 * Pairs a payment event with the ride details fetched for it.
 */
package via.rider.features.history.list.domain

import via.rider.frontend.entity.history.PaymentEvent
import via.rider.frontend.entity.history.RideHistoryDetails

data class RideHistoryDetailsEntity(
    val paymentEvent: PaymentEvent,
    val rideHistoryDetails: RideHistoryDetails
)
