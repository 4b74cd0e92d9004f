/*
 * Wraps the concessions request in the app's network resource pattern. fetch builds one request
 * body from the rider's credentials, city, client details and rider id. It returns the LiveData of
 * a resource whose binder creates a call object around that body, and the private call class maps
 * the body to the single API call.
 */
package via.rider.components.ticket

import androidx.lifecycle.LiveData
import retrofit2.Call
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.request.RiderBaseRequest
import via.rider.frontend.request.body.concessions.GetConcessionsRequest
import via.rider.frontend.response.concessions.GetConcessionsResponse
import via.rider.infra.frontend.repository.core.NetworkBoundResource
import via.rider.infra.frontend.repository.core.NetworkResourceBinder
import via.rider.infra.frontend.repository.core.Resource

/**
 * Loads the rider's concessions (reduced fares, accessibility needs) and their settings.
 */
class TicketConcessionsFetcher {

    /**
     * Starts the request; the result goes through loading, then success or error.
     */
    fun fetch(
        credentials: WhoAmI?,
        cityId: Long?,
        clientDetails: ClientInfo?,
        riderId: Long?
    ): LiveData<Resource<GetConcessionsResponse>> {
        val body = GetConcessionsRequest(credentials, cityId, clientDetails, riderId)
        // The body is built once and captured, so every call object the binder creates sends the
        // same values.
        return object : NetworkBoundResource<GetConcessionsResponse>() {
            override fun getNetworkBinder(): NetworkResourceBinder<GetConcessionsResponse> =
                NetworkResourceBinder { GetConcessionsCall(body) }
        }.asLiveData()
    }

    private class GetConcessionsCall(body: GetConcessionsRequest) :
        RiderBaseRequest<GetConcessionsResponse, GetConcessionsRequest>(body, null, null) {
        override fun getCall(): Call<GetConcessionsResponse> = viaApi.getConcessions(requestBody)
    }
}
