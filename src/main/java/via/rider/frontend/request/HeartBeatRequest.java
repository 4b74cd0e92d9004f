package via.rider.frontend.request;

import androidx.annotation.NonNull;

import java.util.List;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.location.LocationObservation;
import via.rider.frontend.request.body.HeartBeatBody;
import via.rider.frontend.response.HeartBeatResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * HeartBeat request.
 */

public class HeartBeatRequest extends RiderBaseRequest<HeartBeatResponse, HeartBeatBody> {

    /**
     * Not part of the body; it is handed to the API call on every send.
     */
    private long mTimeout;

    /**
     * HeartBeatRequest constructor.
     *
     * @param whoAmI                the rider details
     * @param cityId                the rider selected City ID
     * @param observations          a list of location observations
     * @param clientVersion         object containing details about client version
     * @param currentEstimateId     the current estimate id
     * @param locationPermissionCode location permission code from android system
     * @param deviceStationary      whether the device is stationary
     * @param timeout               timeout passed to the heartbeat call
     * @param responseListener      a response listener
     * @param errorListener         an error listener
     */
    public HeartBeatRequest(final WhoAmI whoAmI,
                            final Long cityId,
                            final List<LocationObservation> observations,
                            final ClientInfo clientVersion,
                            final Long currentEstimateId,
                            final Integer locationPermissionCode,
                            final boolean deviceStationary,
                            final long timeout,
                            final ResponseListener<HeartBeatResponse> responseListener,
                            final ErrorListener errorListener) {

        // The timeout is left out of the body because it goes to the call itself.
        super(new HeartBeatBody(whoAmI, cityId, observations,
                clientVersion, currentEstimateId, locationPermissionCode, deviceStationary),
                responseListener, errorListener);

        // Written only here, so every retry of this request uses the same timeout.
        mTimeout = timeout;
    }

    @NonNull
    @Override
    protected Call<HeartBeatResponse> getCall() {
        // The timeout is the first argument, ahead of the body, so argument order matters if the
        // API signature changes.
        return getViaApi().heartBeat(mTimeout, getRequestBody());
    }
}
