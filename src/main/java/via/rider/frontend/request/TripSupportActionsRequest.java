/*
 * Builds a trip support actions body from the rider, city, client info, language, ride ID and
 * past-trip count, then sends it through the API's trip support actions list call, with results
 * going to the given response and error listeners.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.TripSupportActionsBody;
import via.rider.frontend.response.TripSupportActionsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class TripSupportActionsRequest extends RiderBaseRequest<TripSupportActionsResponse, TripSupportActionsBody> {


    /**
     * rideId and pastTripsAmount are primitives, so unlike the boxed city ID they can never be
     * null.
     */
    public TripSupportActionsRequest(final WhoAmI whoAmI,
                                     final Long currentRequestedCityId,
                                     final ClientInfo clientInfo,
                                     final String language,
                                     final long rideId,
                                     final int pastTripsAmount,
                                     final ResponseListener<TripSupportActionsResponse> responseListener,
                                     final ErrorListener errorListener) {
        // The body constructor takes client info before the city ID, which is the reverse of this
        // constructor's order, so keep the positions straight when editing.
        super(new TripSupportActionsBody(whoAmI, clientInfo, currentRequestedCityId, language, rideId, pastTripsAmount),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<TripSupportActionsResponse> getCall() {
        return getViaApi().getTripSupportActionsList(getRequestBody());
    }
}
