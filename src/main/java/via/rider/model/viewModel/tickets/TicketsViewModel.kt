/*
 * Exposes two requests to the UI, fetching tickets and adding existing tickets, each through its
 * own MediatorLiveData. Each request method attaches the LiveData returned by TicketsRemoteSource
 * as a source and maps its status into a new Resource: loading with no data, error with no data,
 * or success carrying the stored response. On success the response is written to a lateinit field
 * before being emitted. Those fields therefore hold a value only after a first success or an
 * explicit update call.
 */
package via.rider.model.viewModel.tickets

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import via.rider.components.tickets.TicketsRemoteSource
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.entity.rider.tickets.TicketDetails
import via.rider.frontend.response.tickets.AddExistingTicketResponse
import via.rider.frontend.response.tickets.GetTicketsResponse
import via.rider.infra.frontend.repository.core.Resource
import via.rider.infra.frontend.repository.core.Status

class TicketsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Observed by the UI. It only receives values from sources added by getTickets.
     */
    val ticketsLiveData = MediatorLiveData<Resource<GetTicketsResponse>>()
    val addExistingTicketLiveData = MediatorLiveData<Resource<AddExistingTicketResponse>>()
    private val ticketsRemoteSource = TicketsRemoteSource()

    /**
     * Reading this before the first successful fetch or an updateTicketsResponse call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ticketsResponseData: GetTicketsResponse

    lateinit var addExistingTicketResponseData: AddExistingTicketResponse

    /**
     * Each call adds another source to ticketsLiveData. Sources from earlier calls are not removed
     * here, so each one keeps forwarding its updates into the same LiveData.
     */
    fun getTickets(
        credentials: WhoAmI?,
        cityId: Long?,
        clientDetails: ClientInfo?,
        riderId: Long?
    ) {
        ticketsLiveData.addSource(
            ticketsRemoteSource.getTickets(credentials, cityId, clientDetails, riderId)
        ) { resource ->
            when (resource.status) {
                Status.LOADING -> ticketsLiveData.value = Resource.loading(null)
                // An ERROR whose error is null emits nothing, so observers keep the previous
                // value.
                Status.ERROR -> resource.error?.let {
                    ticketsLiveData.value = Resource.error(it, null)
                }

                Status.SUCCESS -> {
                    // A SUCCESS with null data is ignored. Otherwise the response is cached first,
                    // so ticketsResponseData is already set when observers receive the success.
                    resource.data?.apply {
                        updateTicketsResponse(this)
                        ticketsLiveData.value =
                            Resource.success(this@TicketsViewModel.ticketsResponseData)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Mirrors getTickets, but feeds addExistingTicketLiveData and passes the ticket list through
     * unchanged.
     */
    fun addExistingTicket(
        credentials: WhoAmI?,
        cityId: Long?,
        clientDetails: ClientInfo?,
        ticketsDetails: List<TicketDetails>
    ) {
        addExistingTicketLiveData.addSource(
            ticketsRemoteSource.addExistingTicket(credentials, cityId, clientDetails, ticketsDetails)
        ) { resource ->
            when (resource.status) {
                Status.LOADING -> addExistingTicketLiveData.value = Resource.loading(null)
                // As in getTickets, a null error produces no emission.
                Status.ERROR -> resource.error?.let {
                    addExistingTicketLiveData.value = Resource.error(it, null)
                }

                Status.SUCCESS -> {
                    // The response is cached before emitting, so addExistingTicketResponseData is
                    // readable from the observer.
                    resource.data?.apply {
                        updateAddExistingTicketResponse(this)
                        addExistingTicketLiveData.value =
                            Resource.success(this@TicketsViewModel.addExistingTicketResponseData)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Public, so callers can replace the cached response without anything being emitted to
     * ticketsLiveData.
     */
    fun updateTicketsResponse(ticketsResponse: GetTicketsResponse) {
        ticketsResponseData = ticketsResponse
    }

    fun updateAddExistingTicketResponse(addExistingTicketResponse: AddExistingTicketResponse) {
        addExistingTicketResponseData = addExistingTicketResponse
    }

}
