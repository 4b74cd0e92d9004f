package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.features.authentication.AuthenticationProvider;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.rider.RiderProfile;
import via.rider.frontend.request.body.UpdateProfileBody;
import via.rider.frontend.response.UpdateProfileResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Sends the profile together with the auth token.
 */
public class UpdateProfileRequest extends RiderBaseRequest<UpdateProfileResponse, UpdateProfileBody> {

    /**
     * constructor for update profile request.
     *
     * @param whoAmI           the rider details
     * @param cityId           the rider selected City ID
     * @param riderProfileInfo the rider's profile
     * @param clientVersion    object containing details about client version
     * @param responseListener a response listener
     * @param errorListener    an error listener
     */
    public UpdateProfileRequest(final WhoAmI whoAmI,
                                final Long cityId,
                                final RiderProfile riderProfileInfo,
                                final ClientInfo clientVersion,
                                final ResponseListener<UpdateProfileResponse> responseListener,
                                final ErrorListener errorListener) {
        // The profile comes before the client info in this body's constructor.
        super(new UpdateProfileBody(whoAmI, cityId, riderProfileInfo, clientVersion),
                responseListener,
                errorListener);
    }

    @NonNull
    @Override
    protected Call<UpdateProfileResponse> getCall() {
        // The token is read when the call is built, so a retry after the token changes sends the
        // new one.
        return getViaApi().updateProfile(AuthenticationProvider.getAuthToken(), getRequestBody());
    }
}
