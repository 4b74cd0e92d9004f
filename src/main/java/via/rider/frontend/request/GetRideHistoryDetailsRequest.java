/*
 * Sends a RideIdRequest body to the API's getRideHistoryDetails call, expecting a
 * RideHistoryDetailsResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.RideIdRequest;
import via.rider.frontend.response.RideHistoryDetailsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetRideHistoryDetailsRequest extends RiderBaseRequest<RideHistoryDetailsResponse, RideIdRequest> {

    public GetRideHistoryDetailsRequest(final WhoAmI whoAmI, final Long rideCode, final Long rideId,
                                        final ClientInfo clientInfo, ResponseListener<RideHistoryDetailsResponse> responseListener,
                                        ErrorListener errorListener) {
        // RideIdRequest takes clientInfo second, before rideCode and rideId, whereas this
        // constructor lists it after them. rideCode and rideId are both Longs, so swapping the two
        // would compile without error.
        super(new RideIdRequest(whoAmI, clientInfo, rideCode, rideId), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<RideHistoryDetailsResponse> getCall() {
        return getViaApi().getRideHistoryDetails(getRequestBody());
    }
}
