/*
 * Holds one batch of payment events and the timestamp reported with them.
 */
package via.rider.features.history.list.domain

import via.rider.frontend.entity.history.PaymentEvent

data class RideHistoryEntity(
    val paymentEvents: List<PaymentEvent>,
    val lastEventTs: Double
)
