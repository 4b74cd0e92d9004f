/*
 * Sends the two pre-scheduling network requests, timeslots for a route and the timeslot methods
 * for it, and reports results through the given listeners. Each sent request is recorded in
 * ProposalsRepository.sSentRequests under a request class key, and each response or error callback
 * removes an entry by class before forwarding to the caller, so that shared map is touched both on
 * send and on completion.
 */
package via.rider.repository

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.clientinfo.ClientInfo
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.request.GetPrescheduledTimeslotsMethodsRequest
import via.rider.frontend.request.GetPrescheduledTimeslotsRequest
import via.rider.frontend.request.ValidateRecurringPrescheduledRideRequest
import via.rider.frontend.request.body.CustomDailyRequest
import via.rider.frontend.request.body.TodayNowRequest
import via.rider.frontend.response.PrescheduledTimeslotsMethodsResponse
import via.rider.frontend.response.PrescheduledTimeslotsResponse
import via.rider.frontend.request.RiderBaseRequest
import via.rider.infra.frontend.listeners.ErrorListener
import via.rider.infra.frontend.listeners.ResponseListener

@StabilityInferred(parameters = 1)
class PrescheduleRepository {

    fun requestTimeslots(credentials: WhoAmI?, cityId: Long?,
        clientDetails: ClientInfo?, originLatLng: ViaLatLng, destinationLatLng: ViaLatLng,
        timeslotMethod: String?, listener: ResponseListener<PrescheduledTimeslotsResponse>,
        errorListener: ErrorListener
    ) {
        // Completion callbacks remove from sSentRequests before calling the caller's listener, so
        // a listener already sees the map updated.
        val request: RiderBaseRequest<PrescheduledTimeslotsResponse, CustomDailyRequest> =
            GetPrescheduledTimeslotsRequest(credentials, cityId, clientDetails, originLatLng, destinationLatLng,
                timeslotMethod, {
                    ProposalsRepository.sSentRequests.remove(GetPrescheduledTimeslotsRequest::class.java)
                    listener.onResponse(it)
                }, {
                    ProposalsRepository.sSentRequests.remove(GetPrescheduledTimeslotsRequest::class.java)
                    errorListener.onErrorResponse(it)
                })
        // The request is stored only after send is called, keyed by class, so a newer request
        // under the same key replaces an older one.
        request.send()
        ProposalsRepository.sSentRequests.put(ValidateRecurringPrescheduledRideRequest::class.java, request)
    }

    fun requestTimeslotsMethods(credentials: WhoAmI?, cityId: Long?,
                clientDetails: ClientInfo?, originLatLng: ViaLatLng, destinationLatLng: ViaLatLng,
                listener: ResponseListener<PrescheduledTimeslotsMethodsResponse>,
                errorListener: ErrorListener
    ) {
        // Same pattern as requestTimeslots but without a timeslotMethod argument; both callbacks
        // remove the ValidateRecurringPrescheduledRideRequest entry, the same key this method
        // stores under.
        val request: RiderBaseRequest<PrescheduledTimeslotsMethodsResponse, TodayNowRequest> =
            GetPrescheduledTimeslotsMethodsRequest(credentials, cityId, clientDetails, originLatLng, destinationLatLng,
                {
                    ProposalsRepository.sSentRequests.remove(ValidateRecurringPrescheduledRideRequest::class.java)
                    listener.onResponse(it)
                }, {
                    ProposalsRepository.sSentRequests.remove(ValidateRecurringPrescheduledRideRequest::class.java)
                    errorListener.onErrorResponse(it)
                }
            )
        request.send()
        ProposalsRepository.sSentRequests.put(ValidateRecurringPrescheduledRideRequest::class.java, request)
    }
}
