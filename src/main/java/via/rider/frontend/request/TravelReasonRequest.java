/*
 * Wraps a caller-built travel reason body in a rider request whose call sends it to the API's
 * travel reasons endpoint, reporting the outcome to the given listeners.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.request.body.TravelReasonBody;
import via.rider.frontend.response.TravelReasonResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class TravelReasonRequest extends RiderBaseRequest<TravelReasonResponse, TravelReasonBody> {

    public TravelReasonRequest(TravelReasonBody travelReasonBody, ResponseListener<TravelReasonResponse> responseListener, ErrorListener errorListener) {
        // The body is passed through unchanged, so the caller must fill in the rider, city and
        // client details beforehand.
        super(travelReasonBody, responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<TravelReasonResponse> getCall() {
        return getViaApi().getTravelReasons(getRequestBody());
    }
}
