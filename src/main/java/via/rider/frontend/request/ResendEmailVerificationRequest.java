/*
 * Sends a BaseRequestBody with identity, ride id and client info to the API's
 * resendEmailVerification call, expecting a ResendEmailVerificationResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.BaseRequestBody;
import via.rider.frontend.response.ResendEmailVerificationResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class ResendEmailVerificationRequest extends RiderBaseRequest<ResendEmailVerificationResponse, BaseRequestBody> {

    public ResendEmailVerificationRequest(WhoAmI whoAmI, Long rideId, ClientInfo clientInfo, ResponseListener<ResendEmailVerificationResponse> responseListener, ErrorListener errorListener) {
        // This reuses the body type GetPopupRequest builds, here with rideId in the second slot.
        // getCall passes only this stored body, with no auth token.
        super(new BaseRequestBody(whoAmI, rideId, clientInfo), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<ResendEmailVerificationResponse> getCall() {
        return getViaApi().resendEmailVerification(getRequestBody());
    }
}
