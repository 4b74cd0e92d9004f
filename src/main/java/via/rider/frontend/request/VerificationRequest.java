/*
 * Starts a phone verification. The constructor packs the rider, client info, phone number, service
 * type, verification type, city and digit count into a start-verification body. The token is kept
 * apart from the body and handed to the API's start verification call as its own argument.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.verification.VerificationType;
import via.rider.frontend.request.body.StartVerificationRequest;
import via.rider.frontend.response.VerificationResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class VerificationRequest extends RiderBaseRequest<VerificationResponse, StartVerificationRequest> {
    /**
     * Held outside the body because the API method takes it separately; it may be null.
     */
    private final String token;

    public VerificationRequest(final WhoAmI whoAmI,
                               final String phoneNumber,
                               final String serviceType,
                               final VerificationType verificationType,
                               @Nullable final String token,
                               final Long cityId,
                               final ClientInfo clientInfo,
                               final ResponseListener<VerificationResponse> responseListener,
                               final ErrorListener errorListener,
                               final String numberOfDigits) {
        // numberOfDigits, the constructor's last parameter, goes last into the body, and client
        // info moves up to second place; the order must match the body constructor.
        super(new StartVerificationRequest(whoAmI, clientInfo, phoneNumber, serviceType, verificationType,
                cityId, numberOfDigits), responseListener, errorListener);
        this.token = token;
    }

    @NonNull
    @Override
    protected Call<VerificationResponse> getCall() {
        // Sends the token exactly as given, null included, together with the body built in the
        // constructor.
        return getViaApi().startVerification(token, getRequestBody());
    }
}
