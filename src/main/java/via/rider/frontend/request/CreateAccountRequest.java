/*
 * Sends a CreateAccountRequestBody, built from rider, client, ride and location data plus a
 * registration code, to the API's createAccount call, with an auth token passed alongside the
 * body.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.features.authentication.AuthenticationProvider;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.rider.RiderInfo;
import via.rider.frontend.request.body.CreateAccountRequestBody;
import via.rider.frontend.response.CreateAccountResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class CreateAccountRequest extends RiderBaseRequest<CreateAccountResponse, CreateAccountRequestBody> {

    /**
     * Field initializers run right after the superclass constructor returns, so this captures the
     * token at construction time. getCall sends that stored value even if AuthenticationProvider
     * later holds a different one.
     */
    private final String token = AuthenticationProvider.getAuthToken();

    public CreateAccountRequest(RiderInfo riderInfo, ClientInfo clientInfo, Long rideId,
                                ViaLatLng geolocation, ResponseListener<CreateAccountResponse> responseListener,
                                ErrorListener errorListener, String registrationCode) {
        super(new CreateAccountRequestBody(riderInfo, clientInfo, rideId, geolocation, registrationCode),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<CreateAccountResponse> getCall() {
        return getViaApi().createAccount(token, getRequestBody());
    }
}
