/*
 * Wraps the optional nonce details of a booking's payment.
 */
package via.rider.frontend.entity.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * How a booking is paid: the payment token when one was collected for it, otherwise empty, in
 * which case the account's default method applies.
 */
public class PaymentAccountContext implements Serializable {

    /**
     * NON_NULL on both the field and the getter leaves a null token out of the JSON, instead of
     * sending "nonce_details": null, so an empty context is written as {}.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final NonceDetails mNonceDetails;

    @JsonCreator
    public PaymentAccountContext(@JsonProperty("nonce_details") NonceDetails nonceDetails) {
        mNonceDetails = nonceDetails;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("nonce_details")
    public NonceDetails getNonceDetails() {
        return mNonceDetails;
    }
}
