/*
 * Sends a RideRequest body to the API's getPostRideData call, expecting a PostRideDataResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.RideRequest;
import via.rider.frontend.response.PostRideDataResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetPostRideDataRequest extends RiderBaseRequest<PostRideDataResponse, RideRequest> {

    public GetPostRideDataRequest(WhoAmI whoAmI, Long rideId, ClientInfo clientInfo, Long serviceId, ResponseListener<PostRideDataResponse> responseListener, ErrorListener errorListener) {
        // RideRequest takes serviceId before rideId, the reverse of this constructor's order. Both
        // are Longs, so a swap here would compile without error and send each id in the other's
        // field.
        super(new RideRequest(whoAmI, serviceId, rideId, clientInfo), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<PostRideDataResponse> getCall() {
        return getViaApi().getPostRideData(getRequestBody());
    }
}
