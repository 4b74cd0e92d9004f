/*
 * Pairs a single-use payment token with its method type, read and written under the "nonce" and
 * "payment_method_type" keys. Both fields are final, either may be null if its key is absent, and
 * the token is passed on unchanged.
 */
package via.rider.frontend.entity.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A one-time payment token from a payment provider's SDK, with the kind of method it was made
 * for, to be charged by the server.
 */
public class NonceDetails implements Serializable {

    private final String mNonce;
    private final PaymentMethodType mPaymentMethodType;

    @JsonCreator
    public NonceDetails(@JsonProperty("nonce") String nonce,
                        @JsonProperty("payment_method_type") PaymentMethodType paymentMethodType) {
        mNonce = nonce;
        mPaymentMethodType = paymentMethodType;
    }

    @JsonProperty("nonce")
    public String getNonce() {
        return mNonce;
    }

    @JsonProperty("payment_method_type")
    public PaymentMethodType getPaymentMethodType() {
        return mPaymentMethodType;
    }
}
