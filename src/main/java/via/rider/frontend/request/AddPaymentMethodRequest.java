/*
 * Wraps the add-payment-method call. The constructor packs the rider, city, client details, method
 * and optional persona into one PaymentMethodInitBody and hands it, with the listeners, to
 * RiderBaseRequest. getCall later turns that stored body into the Retrofit call.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.payment.PaymentMethodForInit;
import via.rider.frontend.request.body.PaymentMethodInitBody;
import via.rider.frontend.response.AddEditCreditCardResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Adds a payment method (a tokenized card or another method type) to the rider's account,
 * optionally for a given persona.
 */
public class AddPaymentMethodRequest extends RiderBaseRequest<AddEditCreditCardResponse, PaymentMethodInitBody> {

    /**
     * @param whoAmI               the rider details
     * @param cityId               the rider selected City ID
     * @param clientInfo           object containing details about client version
     * @param paymentMethodForInit the payment method type and its token
     * @param personaId            the persona the method is added to; null sends no persona
     * @param responseListener     a response listener
     * @param errorListener        an error listener
     */
    public AddPaymentMethodRequest(final WhoAmI whoAmI,
                                   final Long cityId,
                                   final ClientInfo clientInfo,
                                   final PaymentMethodForInit paymentMethodForInit,
                                   final Long personaId,
                                   final ResponseListener<AddEditCreditCardResponse> responseListener,
                                   final ErrorListener errorListener) {
        // The body is built once here, so the request always sends the values given at
        // construction. cityId and personaId are boxed Longs, so a null passes through to the body
        // unchanged.
        super(new PaymentMethodInitBody(whoAmI, cityId, clientInfo, paymentMethodForInit, personaId),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<AddEditCreditCardResponse> getCall() {
        // Every method type goes through the API's addCreditCard method and answers with
        // AddEditCreditCardResponse. This only builds the Retrofit Call; it does not send it.
        return getViaApi().addCreditCard(getRequestBody());
    }
}
