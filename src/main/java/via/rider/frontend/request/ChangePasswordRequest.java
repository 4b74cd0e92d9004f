/*
 * Wraps the password change. Both passwords go with the rider's common fields into the body, and
 * getCall builds the changePassword call from it.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.response.ChangePasswordResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Changes the rider's password. The body class has the same simple name, so it is named in full.
 */
public class ChangePasswordRequest
        extends RiderBaseRequest<ChangePasswordResponse, via.rider.frontend.request.body.ChangePasswordRequest> {

    /**
     * currentPassword and newPassword are both Strings and reach the body in this order, so
     * swapping them at a call site compiles and sends the passwords reversed.
     */
    public ChangePasswordRequest(final WhoAmI whoAmI,
                                 final Long cityId,
                                 final String currentPassword,
                                 final String newPassword,
                                 final ClientInfo clientInfo,
                                 final ResponseListener<ChangePasswordResponse> responseListener,
                                 final ErrorListener errorListener) {
        super(new via.rider.frontend.request.body.ChangePasswordRequest(whoAmI, cityId, currentPassword,
                newPassword, clientInfo), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<ChangePasswordResponse> getCall() {
        // Builds the Call from the stored body; both passwords stay in that body for as long as
        // this request object lives.
        return getViaApi().changePassword(getRequestBody());
    }
}
