/*
 * Models the three states of the history list. Each state carries the events gathered so far and
 * the timestamp cursor, so the view model can switch states without losing the list. Ready adds
 * the latest page and optional ride details, and Error adds a message and a connectivity flag.
 */
package via.rider.features.history.list.presentation

import via.rider.features.history.list.domain.RideHistoryDetailsEntity
import via.rider.frontend.entity.history.PaymentEvent

sealed class RideHistoryListState{
    abstract val aggregatedItems: List<PaymentEvent>
    abstract val currentTs: Double

    class Loading(
        override val aggregatedItems: List<PaymentEvent>,
        override val currentTs: Double
    ) : RideHistoryListState()

    /**
     * As a data class it provides the copy used to attach details.
     */
    data class RideHistoryListStateReady(
        override val aggregatedItems: List<PaymentEvent>,
        override val currentTs: Double,
        val newItems: List<PaymentEvent>,
        val rideHistoryDetailsEntity: RideHistoryDetailsEntity? = null
    ) : RideHistoryListState()

    class Error(
        override val aggregatedItems: List<PaymentEvent>,
        override val currentTs: Double,
        val errorMessage: String,
        val isConnected : Boolean
    ) : RideHistoryListState()
}
