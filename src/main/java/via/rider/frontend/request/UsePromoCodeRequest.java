/*
 * Applies a promo code for a rider. Identity, rider id, the code and client info go into a
 * UsePromoCodeBody, which getCall sends to ViaApi.usePromoCode.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.UsePromoCodeBody;
import via.rider.frontend.response.UsePromoCodeResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class UsePromoCodeRequest extends RiderBaseRequest<UsePromoCodeResponse, UsePromoCodeBody> {

    public UsePromoCodeRequest(WhoAmI whoAmI, Long riderId, String promoCode, ClientInfo clientInfo,
                               ResponseListener<UsePromoCodeResponse> responseListener,
                               ErrorListener errorListener) {
        // The rider id is passed separately from WhoAmI, and both go into the body; the code
        // string is forwarded as given.
        super(new UsePromoCodeBody(whoAmI, riderId, promoCode, clientInfo), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<UsePromoCodeResponse> getCall() {
        return getViaApi().usePromoCode(getRequestBody());
    }
}
