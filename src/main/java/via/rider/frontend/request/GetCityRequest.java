/*
 * Looks up the city for a location. The constructor wraps location, rider id, client info and
 * identity in a LocationBody and keeps a timeout apart. getCall passes both to ViaApi.getCity.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.request.body.LocationBody;
import via.rider.frontend.response.GetCityResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetCityRequest extends RiderBaseRequest<GetCityResponse, LocationBody> {

    /**
     * Not part of the body; it is given to getCity as its own argument every time getCall runs.
     */
    private final long mTimeout;

    public GetCityRequest(ViaLatLng location, Long riderId, ClientInfo clientInfo, WhoAmI whoAmI, long timeout,
                          ResponseListener<GetCityResponse> mResponseListener,
                          ErrorListener mErrorListener) {
        // LocationBody takes the rider id before client info and identity, the same order as this
        // constructor's parameters.
        super(new LocationBody(location, riderId, clientInfo, whoAmI), mResponseListener, mErrorListener);

        mTimeout = timeout;
    }

    @NonNull
    @Override
    protected retrofit2.Call<GetCityResponse> getCall() {
        return getViaApi().getCity(mTimeout, getRequestBody());
    }

}
