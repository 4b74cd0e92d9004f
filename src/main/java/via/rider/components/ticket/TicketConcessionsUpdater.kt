/*
 * Sends a change to one concession through the same resource pattern as the fetcher. update packs
 * the rider's identity, city and client details with the concession id, the on or off flag and the
 * optional input fields into one request. It returns the LiveData of a resource whose binder wraps
 * that request in a call object.
 */
package via.rider.components.ticket

import androidx.lifecycle.LiveData
import retrofit2.Call
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.request.RiderBaseRequest
import via.rider.frontend.request.body.concessions.SetConcessionRequest
import via.rider.frontend.response.concessions.SetConcessionResponse
import via.rider.infra.frontend.repository.core.NetworkBoundResource
import via.rider.infra.frontend.repository.core.NetworkResourceBinder
import via.rider.infra.frontend.repository.core.Resource

/**
 * Turns one of the rider's concessions on or off, with the values of its input fields.
 */
class TicketConcessionsUpdater {

    fun update(
        credentials: WhoAmI?,
        cityId: Long?,
        clientDetails: ClientInfo?,
        riderId: Long?,
        concessionId: Int,
        enable: Boolean,
        inputFields: ArrayList<Map<String, String>>?
    ): LiveData<Resource<SetConcessionResponse>> {
        // Built once outside the binder, so a retried or repeated call sends the same concession
        // state and fields.
        val body = SetConcessionRequest(credentials, cityId, clientDetails, riderId, concessionId, enable, inputFields)
        return object : NetworkBoundResource<SetConcessionResponse>() {
            override fun getNetworkBinder(): NetworkResourceBinder<SetConcessionResponse> =
                NetworkResourceBinder { SetConcessionCall(body) }
        }.asLiveData()
    }

    private class SetConcessionCall(body: SetConcessionRequest) :
        RiderBaseRequest<SetConcessionResponse, SetConcessionRequest>(body, null, null) {
        /**
         * Chooses the API method for this request and passes it the body given to the constructor.
         */
        override fun getCall(): Call<SetConcessionResponse> = viaApi.setConcession(requestBody)
    }
}
