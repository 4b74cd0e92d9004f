/*
 * Performs a login. Email, password hash, city, client info and starting position go into a
 * LoginBody that getCall posts to ViaApi.login. Unlike most sibling requests, it takes no WhoAmI.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.request.body.LoginBody;
import via.rider.frontend.response.LoginResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class LoginRequest extends RiderBaseRequest<LoginResponse, LoginBody> {

    public LoginRequest(String email, String passwordHash, Long cityId, ClientInfo clientInfo, ViaLatLng startLatLng,
                        ResponseListener<LoginResponse> mResponseListener,
                        ErrorListener mErrorListener) {
        // The password arrives already hashed; this class passes it into the body unchanged.
        super(new LoginBody(email, passwordHash, cityId, clientInfo, startLatLng), mResponseListener, mErrorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<LoginResponse> getCall() {
        return getViaApi().login(getRequestBody());
    }
}
