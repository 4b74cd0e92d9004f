/*
 * Fetches the rider's commuter benefits. Only identity, city and client info go into a plain
 * BaseRequestBody, which getCall sends to ViaApi.getCommuterBenefits.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.BaseRequestBody;
import via.rider.frontend.response.GetCommuterBenefitsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetCommuterBenefitsRequest extends RiderBaseRequest<GetCommuterBenefitsResponse, BaseRequestBody> {

    public GetCommuterBenefitsRequest(WhoAmI whoAmI, Long cityId, ClientInfo clientInfo,
                                ResponseListener<GetCommuterBenefitsResponse> mResponseListener, ErrorListener mErrorListener) {
        // With no request-specific fields, the shared base body is all this request carries; the
        // listeners pass straight to the base class.
        super(new BaseRequestBody(whoAmI, cityId, clientInfo), mResponseListener,
                mErrorListener);

    }

    @NonNull
    @Override
    protected retrofit2.Call<GetCommuterBenefitsResponse> getCall() {
        return getViaApi().getCommuterBenefits(getRequestBody());
    }
}
