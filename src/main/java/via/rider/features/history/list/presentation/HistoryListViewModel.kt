/*
 * Keeps the ride history screen's state in one LiveData and updates it from repository calls.
 * loadRideHistoryList posts Loading, fetches the next page from the stored currentTs, then posts
 * Ready with the grown list, the new cursor and that page's events. getRideHistoryDetails logs an
 * analytics click, fetches one ride's details and attaches them to a Ready state. Failures go
 * through postError, which keeps the items and cursor already gathered.
 */
package via.rider.features.history.list.presentation

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mparticle.MParticle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import via.rider.features.history.list.domain.RideHistoryException
import via.rider.features.history.list.domain.RideHistoryRepository
import via.rider.features.history.list.presentation.RideHistoryListState.Error
import via.rider.features.history.list.presentation.RideHistoryListState.Loading
import via.rider.features.history.list.presentation.RideHistoryListState.RideHistoryListStateReady
import via.rider.frontend.entity.history.PaymentEvent
import via.rider.frontend.error.TException
import via.rider.infra.analytics.AnalyticsLogger
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.ConnectivityUtils

class HistoryListViewModel(
    private val context: Application,
    private val historyRepository: RideHistoryRepository
) : ViewModel() {

    /**
     * Starts as Ready with no items and a cursor of 0.0. The first page is therefore requested
     * from 0.0, and the value is never null for the !! reads below.
     */
    private val rideHistoryState = MutableLiveData<RideHistoryListState>(
        RideHistoryListStateReady(
            emptyList(),
            0.0,
            emptyList()
        )
    )

    fun getRideHistoryState(): LiveData<RideHistoryListState> {
        return this.rideHistoryState
    }

    /**
     * Calling toString on a null id or timestamp gives the string "null", so every key maps to a
     * non-null string.
     */
    private fun logHistoryClickEvent(paymentEvent: PaymentEvent) = viewModelScope.launch(Dispatchers.Main){
        val clickedItemRideHistoryDetails = paymentEvent.rideHistoryDetails

        val dataMap: MutableMap<String, String?> = HashMap()
        dataMap["ride_id"] = clickedItemRideHistoryDetails?.rideId.toString()
        dataMap["ride_timestamp"] = clickedItemRideHistoryDetails?.pickupTs.toString()
        // A missing or empty sub service is reported as the literal "null"
        dataMap["sub_service_eligibility"] = paymentEvent.subService.let { if(it?.isNotEmpty() == true) it else "null" }
        AnalyticsLogger.logCustomProperty(
            "history_ride_click",
            MParticle.EventType.Other,
            dataMap
        )
    }

    fun getRideHistoryDetails(paymentEvent: PaymentEvent?) = viewModelScope.launch(Dispatchers.Main){
        // Returns with no logging and no fetch when there is no event or no details to look up.
        if(paymentEvent == null || paymentEvent.rideHistoryDetails == null) return@launch

        logHistoryClickEvent(paymentEvent)

        try {
            val rideHistoryEntity = historyRepository.fetchRideHistoryDetails(paymentEvent)
            // From Ready, copy keeps the items, cursor and newItems and replaces only the details.
            // From Loading or Error, a new Ready is built with newItems empty.
            if(getRideHistoryState().value is RideHistoryListStateReady){
                rideHistoryState.postValue(
                    (getRideHistoryState().value as RideHistoryListStateReady).copy(
                        rideHistoryDetailsEntity = rideHistoryEntity
                    )
                )
            }else{
                rideHistoryState.postValue(
                    RideHistoryListStateReady(
                        getRideHistoryState().value!!.aggregatedItems,
                        getRideHistoryState().value!!.currentTs,
                        emptyList(),
                        rideHistoryDetailsEntity = rideHistoryEntity
                    )
                )
            }
        } catch (exp: TException) {
            val frontedErr = exp.frontendError
            // Uses the frontend error text when it is non-empty. Otherwise it uses the exception
            // message, or an empty string if that is null.
            if(!frontedErr.isNullOrEmpty()){
                postError(frontedErr)
            }else{
                postError(exp.message ?: "")
            }
        } catch (exp: Exception) {
            // Any other failure is shown by its toString, which includes the exception class name.
            postError(exp.toString())
        }
    }

    fun loadRideHistoryList() {
        // This runs on the IO dispatcher, so state is published with postValue, not setValue.
        viewModelScope.launch(Dispatchers.IO){
            rideHistoryState.postValue(Loading(getRideHistoryState().value!!.aggregatedItems, getRideHistoryState().value!!.currentTs))

            try {
                // Request the next page of 30 events
                val paginatedItemsHistoryDetails = historyRepository.fetchRideHistoryPayments(getRideHistoryState().value!!.currentTs,30)

                // Appends to a copy, so the list held by the earlier state is not changed.
                val tempItemsList = getRideHistoryState().value!!.aggregatedItems.toMutableList()
                tempItemsList.addAll(paginatedItemsHistoryDetails.paymentEvents)

                // lastEventTs becomes the cursor for the next call, and newItems holds only this
                // page. For example, 30 stored events plus a page of 30 give 60 aggregatedItems
                // and 30 newItems.
                rideHistoryState.postValue(
                    RideHistoryListStateReady(
                        tempItemsList,
                        paginatedItemsHistoryDetails.lastEventTs,
                        paginatedItemsHistoryDetails.paymentEvents
                    )
                )
            } catch (exp: RideHistoryException) {
                postError(exp.messageError)
            }
        }
    }

    private fun postError(errorMessage: String){
        // Keeps the items and cursor, so the next load starts from the same timestamp. It also
        // records connectivity at the moment of failure.
        rideHistoryState.postValue(Error(getRideHistoryState().value!!.aggregatedItems, getRideHistoryState().value!!.currentTs, errorMessage, ConnectivityUtils.isConnected(context)))
    }

    companion object {
        private val logger = ViaLogger.getLogger(HistoryListViewModel::class.java)
    }

}
