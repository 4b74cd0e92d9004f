/*
 * Wraps the travel-reason request in the shared network-bound resource, so callers receive a
 * LiveData of Resource states. Each call to fetchTravelReasons builds a new resource that holds
 * the credentials, city id and client info. The resource hands these to a binder, which turns them
 * into a TravelReasonRequest whose body carries all three.
 */
package via.rider.components.details

import androidx.lifecycle.LiveData
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.request.TravelReasonRequest
import via.rider.frontend.request.body.TravelReasonBody
import via.rider.frontend.response.TravelReasonResponse
import via.rider.infra.frontend.BaseRequest
import via.rider.infra.frontend.repository.core.NetworkBoundResource
import via.rider.infra.frontend.repository.core.NetworkResourceBinder
import via.rider.infra.frontend.repository.core.Resource

class TravelReasonsLoader {

    /**
     * The parameters are nullable, and any nulls are passed into the request body unchanged.
     * BookingDetailsViewModel calls this only after checking that all three values are non-null.
     */
    fun fetchTravelReasons(
        credentials: WhoAmI?,
        cityId: Long?,
        clientDetails: ClientInfo?
    ): LiveData<Resource<TravelReasonResponse>> {
        // Each call starts a separate resource, and this class shares nothing between calls.
        return TravelReasonsNetworkResource(credentials, cityId, clientDetails).asLiveData()
    }

    private class TravelReasonsNetworkResource(
        private val credentials: WhoAmI?,
        private val cityId: Long?,
        private val clientDetails: ClientInfo?
    ) : NetworkBoundResource<TravelReasonResponse>() {

        override fun getNetworkBinder(): NetworkResourceBinder<TravelReasonResponse> {
            return TravelReasonsNetworkBinder(credentials, cityId, clientDetails)
        }

        private class TravelReasonsNetworkBinder(
            private val credentials: WhoAmI?,
            private val cityId: Long?,
            private val clientDetails: ClientInfo?
        ) : NetworkResourceBinder<TravelReasonResponse> {

            override fun createCall(): BaseRequest<TravelReasonResponse, *> {
                return TravelReasonRequest(
                    TravelReasonBody(credentials, cityId, clientDetails), null, null
                )
            }
        }
    }
}
