/*
 * Sends one server-handled support action as a rider request. The constructor folds its six
 * request arguments into a single ExecuteSupportActionRequest body and passes it, with the
 * listeners, to RiderBaseRequest. getCall then sends that stored body through the
 * executeSupportAction endpoint. This class keeps no state of its own beyond what it gives the
 * base.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.support.ExecuteSupportActionRequest;
import via.rider.frontend.response.ExecuteSupportActionResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Has the server carry out a support action (one the server handles itself), optionally for a
 * given ride.
 */
public class SupportActionRequest extends RiderBaseRequest<ExecuteSupportActionResponse, ExecuteSupportActionRequest> {

    /**
     * @param whoAmI           the rider details
     * @param cityId           the rider selected City ID
     * @param clientInfo       object containing details about client version
     * @param supportVersion   the version of the support flow the client implements
     * @param rideId           the ride the action is about; null for none
     * @param serverActionId   the server-side action to carry out
     * @param responseListener a response listener
     * @param errorListener    an error listener
     */
    public SupportActionRequest(final WhoAmI whoAmI,
                                final Long cityId,
                                final ClientInfo clientInfo,
                                final String supportVersion,
                                @Nullable final Long rideId,
                                final String serverActionId,
                                final ResponseListener<ExecuteSupportActionResponse> responseListener,
                                final ErrorListener errorListener) {
        // The arguments reach the body in this constructor's own order, and rideId may stay null
        // because this class never reads it.
        super(new ExecuteSupportActionRequest(whoAmI, cityId, clientInfo, supportVersion, rideId, serverActionId),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<ExecuteSupportActionResponse> getCall() {
        // Each Retrofit service method call yields a fresh Call, and every such Call carries the
        // one body built in the constructor.
        return getViaApi().executeSupportAction(getRequestBody());
    }
}
