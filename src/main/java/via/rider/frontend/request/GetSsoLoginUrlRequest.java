/*
 * Sends an IntegrationRequest body carrying a token to the API's getSSOLoginUrl call, expecting a
 * GetSSOLoginUrlResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.IntegrationRequest;
import via.rider.frontend.response.GetSSOLoginUrlResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetSsoLoginUrlRequest extends RiderBaseRequest<GetSSOLoginUrlResponse, IntegrationRequest> {

    public GetSsoLoginUrlRequest(Long rideId, ClientInfo clientInfo, String token, ResponseListener<GetSSOLoginUrlResponse> responseListener, ErrorListener errorListener) {
        // The constructor takes no WhoAmI and passes null as the body's first argument, so the
        // only values supplied are rideId, clientInfo and the given token.
        super(new IntegrationRequest(null, rideId, clientInfo, token), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<GetSSOLoginUrlResponse> getCall() {
        return getViaApi().getSSOLoginUrl(getRequestBody());
    }
}
