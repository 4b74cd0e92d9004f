/*
 * Puts identity, city and client info into a BaseRequestBody and sends it to
 * ViaApi.getMaskedPhone, delivering the response or error to the given listeners.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.BaseRequestBody;
import via.rider.frontend.response.MaskedPhoneResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * A request handler for a rider to retrieve a masked phone number.
 */
public class MaskedPhoneRequest extends RiderBaseRequest<MaskedPhoneResponse, BaseRequestBody> {

    /**
     * Constructs a get masked phone BaseRequest.
     */
    public MaskedPhoneRequest(WhoAmI whoAmI, Long cityId, ClientInfo clientInfo,
                              ResponseListener<MaskedPhoneResponse> responseListener,
                              ErrorListener errorListener) {
        // Nothing beyond the shared base fields is sent; the request carries no ride id or phone
        // number of its own.
        super(new BaseRequestBody(whoAmI, cityId, clientInfo), responseListener, errorListener);
    }


    @NonNull
    @Override
    protected retrofit2.Call<MaskedPhoneResponse> getCall() {
        return getViaApi().getMaskedPhone(getRequestBody());
    }
}
