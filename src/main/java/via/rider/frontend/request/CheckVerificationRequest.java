/*
 * Sends a PhoneVerificationRequest body, together with the current auth token, to the API's
 * checkVerification call and expects a VerificationResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.features.authentication.AuthenticationProvider;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.PhoneVerificationRequest;
import via.rider.frontend.response.VerificationResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class CheckVerificationRequest extends RiderBaseRequest<VerificationResponse, PhoneVerificationRequest> {
    public CheckVerificationRequest(
            WhoAmI whoAmI, String email, String firstName, String lastName, Long rideId,
            ClientInfo clientInfo, ResponseListener<VerificationResponse> responseListener,
            ErrorListener errorListener, String phoneNumber
    ) {
        // The body takes its values in a different order from this constructor: clientInfo moves
        // to second place and phoneNumber stays last. Adding a parameter means checking both
        // lists.
        super(new PhoneVerificationRequest(whoAmI, clientInfo, email, firstName, lastName, rideId,
                        phoneNumber), responseListener, errorListener);
    }

    /**
     * The token is read from AuthenticationProvider each time getCall runs, not when the request
     * is built, so a token change in between is picked up.
     */
    @NonNull
    @Override
    protected retrofit2.Call<VerificationResponse> getCall() {
        return getViaApi().checkVerification(AuthenticationProvider.getAuthToken(), getRequestBody());
    }
}
