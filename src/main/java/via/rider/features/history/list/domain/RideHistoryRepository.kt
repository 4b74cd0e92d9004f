/*
 * Suspending contract for loading batches of ride payment history and the details behind a single
 * payment event.
 */
package via.rider.features.history.list.domain

import via.rider.frontend.entity.history.PaymentEvent

interface RideHistoryRepository {

    suspend fun fetchRideHistoryPayments(currentTs: Double, numberOfElements: Int): RideHistoryEntity

    suspend fun fetchRideHistoryDetails(paymentEvent: PaymentEvent): RideHistoryDetailsEntity

}
