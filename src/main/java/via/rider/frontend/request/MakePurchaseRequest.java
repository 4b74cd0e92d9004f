/*
 * Makes a purchase. Identity, city, product id, a new-product flag, client info and payment nonce
 * details go into a PurchaseBody. getCall posts that body to ViaApi.makePurchase, and the outcome
 * reaches the two listeners.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.payment.NonceDetails;
import via.rider.frontend.request.body.PurchaseBody;
import via.rider.frontend.response.MakePurchaseResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class MakePurchaseRequest extends RiderBaseRequest<MakePurchaseResponse, PurchaseBody> {

    public MakePurchaseRequest(WhoAmI whoAmI, Long cityId, Integer productId, Boolean isNewProduct, ClientInfo clientInfo,
                               NonceDetails nonceDetails, ResponseListener<MakePurchaseResponse> responseListener,
                               ErrorListener errorListener) {
        // All six values go to PurchaseBody in the same order they arrive here.
        super(new PurchaseBody(whoAmI, cityId, productId, isNewProduct, clientInfo, nonceDetails), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<MakePurchaseResponse> getCall() {
        return getViaApi().makePurchase(getRequestBody());
    }
}
