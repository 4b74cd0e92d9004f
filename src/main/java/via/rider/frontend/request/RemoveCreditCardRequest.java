/*
 * Sends a RemoveCreditCardRequestBody naming one card to the API's removeCreditCard call,
 * expecting a DefaultCreditCardResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.RemoveCreditCardRequestBody;
import via.rider.frontend.response.DefaultCreditCardResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class RemoveCreditCardRequest extends RiderBaseRequest<DefaultCreditCardResponse, RemoveCreditCardRequestBody> {

    public RemoveCreditCardRequest(
            WhoAmI whoAmI, long cardId, Long riderId, ClientInfo clientInfo,
            ResponseListener<DefaultCreditCardResponse> responseListener,
            ErrorListener errorListener
    ) {
        // cardId is a primitive long and so always present, while riderId is a boxed Long that may
        // be null. The four values reach the body in parameter order.
        super(new RemoveCreditCardRequestBody(whoAmI, cardId, riderId, clientInfo), responseListener,
                errorListener);
    }

    /**
     * getCall sends only the stored body, with no token argument.
     */
    @NonNull
    @Override
    protected retrofit2.Call<DefaultCreditCardResponse> getCall() {
        return getViaApi().removeCreditCard(getRequestBody());
    }
}
