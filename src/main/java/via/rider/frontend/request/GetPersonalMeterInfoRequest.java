/*
 * Sends a RiderIdBody to the API's getPersonalMeterInfo call. The response is typed as plain
 * Object, so listeners receive it untyped and must inspect or cast it themselves.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.RiderIdBody;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetPersonalMeterInfoRequest extends RiderBaseRequest<Object, RiderIdBody> {

    public GetPersonalMeterInfoRequest(Long rideId, WhoAmI whoAmI, Long riderId, ClientInfo clientInfo, ResponseListener<Object> responseListener, ErrorListener errorListener) {
        // The body's order matches this constructor's except that clientInfo and riderId swap
        // places, with riderId going last.
        super(new RiderIdBody(rideId, whoAmI, clientInfo, riderId), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<Object> getCall() {
        return getViaApi().getPersonalMeterInfo(getRequestBody());
    }
}
