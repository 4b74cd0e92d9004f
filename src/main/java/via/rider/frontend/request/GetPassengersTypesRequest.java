/*
 * Sends a SimpleRequest holding only identity, ride id and client info to the API's
 * getPassengersTypes call, expecting a GetPassengersTypesResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.SimpleRequest;
import via.rider.frontend.response.GetPassengersTypesResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetPassengersTypesRequest extends RiderBaseRequest<GetPassengersTypesResponse, SimpleRequest> {
    public GetPassengersTypesRequest(WhoAmI whoAmI, Long rideId, ClientInfo clientInfo,
                                     ResponseListener<GetPassengersTypesResponse> responseListener,
                                     ErrorListener errorListener) {
        // SimpleRequest takes whoAmI, rideId and clientInfo in the same order as this constructor,
        // so no reordering happens here.
        super(new SimpleRequest(whoAmI, rideId, clientInfo), responseListener, errorListener);
    }

    /**
     * The call carries only the body; unlike the verification and account requests, it passes no
     * auth token argument.
     */
    @NonNull
    @Override
    protected retrofit2.Call<GetPassengersTypesResponse> getCall() {
        return getViaApi().getPassengersTypes(getRequestBody());
    }
}
