/*
 * Sends a caller-built PoiTimetableRequest to the API's getPublicTransportTimetable call,
 * expecting a PublicTransportTimetableResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.request.body.PoiTimetableRequest;
import via.rider.frontend.response.PublicTransportTimetableResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetPublicTransportTimetableRequest extends RiderBaseRequest<PublicTransportTimetableResponse, PoiTimetableRequest> {

    public GetPublicTransportTimetableRequest(
            PoiTimetableRequest poiTimetableRequest,
            ResponseListener<PublicTransportTimetableResponse> responseListener,
            ErrorListener errorListener) {
        // Unlike the other requests here, this one does not assemble its body. The caller's object
        // is handed straight to RiderBaseRequest, so the caller must fill it before creating the
        // request.
        super(poiTimetableRequest, responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<PublicTransportTimetableResponse> getCall() {
        return getViaApi().getPublicTransportTimetable(getRequestBody());
    }
}
