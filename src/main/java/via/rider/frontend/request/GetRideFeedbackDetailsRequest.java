/*
 * Sends a RideExplanationRequest body to the API's getRideFeedbackDetails call, expecting a
 * RideFeedbackDetailsResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.RideExplanationRequest;
import via.rider.frontend.response.RideFeedbackDetailsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetRideFeedbackDetailsRequest extends RiderBaseRequest<RideFeedbackDetailsResponse, RideExplanationRequest> {

    public GetRideFeedbackDetailsRequest(WhoAmI whoAmI, Long monitoringId, String type, ClientInfo clientInfo,
                                         Long rideId, ResponseListener<RideFeedbackDetailsResponse> responseListener,
                                         ErrorListener errorListener) {
        // The five values go to the body in parameter order. type is a free-form String with no
        // check here, so any value, including null, reaches the body.
        super(new RideExplanationRequest(whoAmI, monitoringId, type, clientInfo, rideId), responseListener, errorListener);
    }

    /**
     * getCall adds nothing beyond the stored body.
     */
    @NonNull
    @Override
    protected retrofit2.Call<RideFeedbackDetailsResponse> getCall() {
        return getViaApi().getRideFeedbackDetails(getRequestBody());
    }

}
