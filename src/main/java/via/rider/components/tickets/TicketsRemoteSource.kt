/*
 * Holds the two ticket requests, and both are built the same way. A request body is made from the
 * caller's arguments, a call class maps it to one API method, and a network resource whose binder
 * creates that call is returned as LiveData. The two methods share no state, so each call starts
 * its own independent request and result stream.
 */
package via.rider.components.tickets

import androidx.lifecycle.LiveData
import retrofit2.Call
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.entity.rider.tickets.TicketDetails
import via.rider.frontend.request.RiderBaseRequest
import via.rider.frontend.request.tickets.body.AddExistingTicketRequest
import via.rider.frontend.request.tickets.body.GetTicketsRequest
import via.rider.frontend.response.tickets.AddExistingTicketResponse
import via.rider.frontend.response.tickets.GetTicketsResponse
import via.rider.infra.frontend.repository.core.NetworkBoundResource
import via.rider.infra.frontend.repository.core.NetworkResourceBinder
import via.rider.infra.frontend.repository.core.Resource

/**
 * The backend calls of the rider's transit tickets: the tickets held, and adding a ticket the rider
 * already has (for example from a scanned code).
 */
class TicketsRemoteSource {

    fun getTickets(
        credentials: WhoAmI?,
        cityId: Long?,
        clientDetails: ClientInfo?,
        riderId: Long?
    ): LiveData<Resource<GetTicketsResponse>> {
        val body = GetTicketsRequest(credentials, cityId, clientDetails, riderId)
        return object : NetworkBoundResource<GetTicketsResponse>() {
            override fun getNetworkBinder(): NetworkResourceBinder<GetTicketsResponse> =
                NetworkResourceBinder { GetTicketsCall(body) }
        }.asLiveData()
    }

    /**
     * Unlike getTickets, this request carries no rider id, only the credentials, city, client
     * details and the tickets to add.
     */
    fun addExistingTicket(
        credentials: WhoAmI?,
        cityId: Long?,
        clientDetails: ClientInfo?,
        ticketsDetails: List<TicketDetails>
    ): LiveData<Resource<AddExistingTicketResponse>> {
        // The whole list goes in one request, so several tickets are added by a single call.
        val body = AddExistingTicketRequest(credentials, cityId, clientDetails, ticketsDetails)
        return object : NetworkBoundResource<AddExistingTicketResponse>() {
            override fun getNetworkBinder(): NetworkResourceBinder<AddExistingTicketResponse> =
                NetworkResourceBinder { AddExistingTicketCall(body) }
        }.asLiveData()
    }

    /**
     * Supplies the API method for the tickets list; the body comes from the constructor through
     * the base request.
     */
    private class GetTicketsCall(body: GetTicketsRequest) :
        RiderBaseRequest<GetTicketsResponse, GetTicketsRequest>(body, null, null) {
        override fun getCall(): Call<GetTicketsResponse> = viaApi.getTickets(requestBody)
    }

    /**
     * Supplies the API method that adds tickets, fed the body given to the constructor.
     */
    private class AddExistingTicketCall(body: AddExistingTicketRequest) :
        RiderBaseRequest<AddExistingTicketResponse, AddExistingTicketRequest>(body, null, null) {
        override fun getCall(): Call<AddExistingTicketResponse> = viaApi.addExistingTicket(requestBody)
    }
}
