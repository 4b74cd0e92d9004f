package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.BaseRequestBody;
import via.rider.frontend.response.LogoutResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Logout request.
 */

public class LogoutRequest extends RiderBaseRequest<LogoutResponse, BaseRequestBody> {

    /**
     * LogoutRequest constructor.
     *
     * @param whoAmI           the rider details
     * @param cityId           the rider selected City ID
     * @param clientVersion    object containing details about client version
     * @param responseListener a response listener
     * @param errorListener    an error listener
     */
    public LogoutRequest(final WhoAmI whoAmI,
                         final Long cityId,
                         final ClientInfo clientVersion,
                         final ResponseListener<LogoutResponse> responseListener,
                         final ErrorListener errorListener) {
        // Uses the base body with no extra fields, so the server identifies the session from
        // WhoAmI alone.
        super(new BaseRequestBody(whoAmI, cityId, clientVersion), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<LogoutResponse> getCall() {
        // Sends the body only, with no separate token.
        return getViaApi().logOut(getRequestBody());
    }
}
