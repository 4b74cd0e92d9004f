package via.rider.frontend.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;
import via.rider.features.authentication.AuthenticationProvider;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.ForgotPasswordBody;
import via.rider.frontend.response.ForgotPasswordResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Unlike most requests here, it carries no WhoAmI, since the account is found by phone number or
 * email.
 */
public class ForgotPasswordRequest extends RiderBaseRequest<ForgotPasswordResponse, ForgotPasswordBody> {
    /**
     * Forgot password request
     * @param phoneNumber phone number corresponding to the account
     * @param email email corresponding to the account
     * @param clientVersion client information
     * @param cityId city id
     * @param responseListener A listener to be notified of the response
     * @param errorListener A listener to be notified of an error
     */
    public ForgotPasswordRequest(@Nullable final String phoneNumber,
                                 @Nullable final String email,
                                 @NonNull final ClientInfo clientVersion,
                                 @Nullable final Long cityId,
                                 @NonNull final ResponseListener<ForgotPasswordResponse> responseListener,
                                 @NonNull final ErrorListener errorListener) {
        // Phone and email may both be null; the body receives whichever is given.
        super(new ForgotPasswordBody(phoneNumber, email, clientVersion, cityId), responseListener, errorListener);
    }

    @Override
    @NonNull
    protected Call<ForgotPasswordResponse> getCall() {
        // The token is read when the call is built, not when the request is made, so a retry uses
        // whatever token is current then.
        return getViaApi().forgotPassword(AuthenticationProvider.getAuthToken(), getRequestBody());
    }
}
