/*
 * Holds the four parts of the server's answer, read from JSON through the annotated constructor,
 * with the request uuid handed to BaseResponse. Each getter repeats its JSON name, so the same
 * names are used when the object is written. All fields are final, so the object does not change
 * after it is read.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.creditcard.ViewableCardDetails;
import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.frontend.entity.rider.RiderAccount;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * Answer to adding or editing a payment method: the card as saved (null for a method that is not a
 * card), the payment method as saved, the updated account and a message for the rider.
 */
public class AddEditCreditCardResponse extends BaseResponse {

    private final ViewableCardDetails mCreditCard;
    private final RiderAccount mRiderAccount;
    private final String mMessage;
    private final PaymentMethodDetails mPaymentMethodDetails;

    /**
     * Jackson matches each JSON name to its parameter. Under Jackson's default settings, a
     * property missing from the answer arrives as null rather than failing the read.
     */
    @JsonCreator
    public AddEditCreditCardResponse(@JsonProperty("uuid") String uuid,
                                     @JsonProperty("credit_card") ViewableCardDetails creditCard,
                                     @JsonProperty("rider_account") RiderAccount riderAccount,
                                     @JsonProperty("message") String message,
                                     @JsonProperty("payment_method_details") PaymentMethodDetails paymentMethodDetails) {
        super(uuid);
        mCreditCard = creditCard;
        mRiderAccount = riderAccount;
        mMessage = message;
        mPaymentMethodDetails = paymentMethodDetails;
    }

    @JsonProperty("credit_card")
    public ViewableCardDetails getCreditCard() {
        return mCreditCard;
    }

    @JsonProperty("rider_account")
    public RiderAccount getRiderAccount() {
        return mRiderAccount;
    }

    @JsonProperty("message")
    public String getMessage() {
        return mMessage;
    }

    @JsonProperty("payment_method_details")
    public PaymentMethodDetails getPaymentMethodDetails() {
        return mPaymentMethodDetails;
    }
}
