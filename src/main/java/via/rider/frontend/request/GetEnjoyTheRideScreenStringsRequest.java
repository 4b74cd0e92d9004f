/*
 * Fetches the strings shown on the enjoy-the-ride screen. The body holds only identity, city and
 * client info in a BaseRequestBody, and getCall sends it to ViaApi.getEnjoyTheRideScreenStrings.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.BaseRequestBody;
import via.rider.frontend.response.GetEnjoyTheRideScreenStringsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetEnjoyTheRideScreenStringsRequest extends RiderBaseRequest<GetEnjoyTheRideScreenStringsResponse, BaseRequestBody> {

    public GetEnjoyTheRideScreenStringsRequest(WhoAmI whoAmI, Long cityId, ClientInfo clientInfo,
                                               ResponseListener<GetEnjoyTheRideScreenStringsResponse> mResponseListener,
                                               ErrorListener mErrorListener) {
        // The two listeners receive the parsed response or the error once the base class has sent
        // the call.
        super(new BaseRequestBody(whoAmI, cityId, clientInfo), mResponseListener, mErrorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<GetEnjoyTheRideScreenStringsResponse> getCall() {
        return getViaApi().getEnjoyTheRideScreenStrings(getRequestBody());
    }
}
