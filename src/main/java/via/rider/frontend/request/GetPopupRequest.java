/*
 * Sends a BaseRequestBody holding identity, rider id and client info to the API's getPopup call,
 * expecting a GetPopupResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.BaseRequestBody;
import via.rider.frontend.response.GetPopupResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetPopupRequest extends RiderBaseRequest<GetPopupResponse, BaseRequestBody> {

    public GetPopupRequest(WhoAmI whoAmI, Long riderId, ClientInfo clientInfo, ResponseListener<GetPopupResponse> responseListener, ErrorListener errorListener) {
        // The second BaseRequestBody slot gets riderId here, while ResendEmailVerificationRequest
        // fills the same slot with a rideId, so what that slot holds depends on the caller.
        super(new BaseRequestBody(whoAmI, riderId, clientInfo), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<GetPopupResponse> getCall() {
        return getViaApi().getPopup(getRequestBody());
    }
}
