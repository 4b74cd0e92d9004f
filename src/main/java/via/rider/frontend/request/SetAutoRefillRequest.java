/*
 * Sends an AutoRefillRequest body, with an on/off flag and card nonce details, to the API's
 * setAutoRefill call, expecting a SetAutoRefillResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.payment.NonceDetails;
import via.rider.frontend.request.body.AutoRefillRequest;
import via.rider.frontend.response.SetAutoRefillResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class SetAutoRefillRequest extends RiderBaseRequest<SetAutoRefillResponse, AutoRefillRequest> {

    public SetAutoRefillRequest(WhoAmI whoAmI, Long rideId, Boolean isActive, ClientInfo clientInfo, NonceDetails cardNonce,
                                ResponseListener<SetAutoRefillResponse> responseListener, ErrorListener errorListener) {
        // All five values keep their parameter order. isActive is a boxed Boolean, so besides true
        // and false it can be null, and this class forwards null unchanged.
        super(new AutoRefillRequest(whoAmI, rideId, isActive, clientInfo, cardNonce), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<SetAutoRefillResponse> getCall() {
        return getViaApi().setAutoRefill(getRequestBody());
    }
}
