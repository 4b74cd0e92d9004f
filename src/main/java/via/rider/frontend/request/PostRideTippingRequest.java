/*
 * Sends a TippingBody to the API's getPostRideTipping call, expecting a TippingResponse. The body
 * holds a tip value in cents, a tip percentage and card nonce details.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.payment.NonceDetails;
import via.rider.frontend.request.body.TippingBody;
import via.rider.frontend.response.TippingResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class PostRideTippingRequest extends RiderBaseRequest<TippingResponse, TippingBody> {

    public PostRideTippingRequest(
            WhoAmI whoAmI, Long rideId, ClientInfo clientInfo, Integer tipValueInCents,
            Integer tipPercentage, NonceDetails cardNonce,
            ResponseListener<TippingResponse> responseListener,
            ErrorListener errorListener
    ) {
        // The body's order differs from this constructor's: tipValueInCents moves ahead of
        // clientInfo. tipValueInCents and tipPercentage are both boxed Integers that may be null,
        // and swapping them would compile without error.
        super(new TippingBody(whoAmI, rideId, tipValueInCents, clientInfo, tipPercentage, cardNonce),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<TippingResponse> getCall() {
        return getViaApi().getPostRideTipping(getRequestBody());
    }
}
