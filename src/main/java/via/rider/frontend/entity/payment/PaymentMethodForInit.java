/*
 * Carries a payment method to be added as a value object that Jackson writes and reads under
 * snake_case keys. The two-argument constructor fills only the type and the token and leaves the
 * voucher code and the card details null. Because the class includes only non-null values, those
 * keys are then left out of the written JSON rather than sent as null. CreditCardDetails wraps the
 * viewable card details under its own key, so the card sits one level deeper, at
 * credit_card_details.viewable_card_details. Every field is final, so an instance never changes
 * after construction.
 */
package via.rider.frontend.entity.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.entity.creditcard.ViewableCardDetails;

/**
 * A payment method to add to the account: its kind, the provider token for it and, depending on
 * the kind, a voucher code or the details of the card the token stands for.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentMethodForInit implements Serializable {

    /**
     * Written as the type's numeric code, because PaymentMethodType serializes through getCode.
     */
    private final PaymentMethodType mPaymentMethod;
    private final String mToken;
    private final String mVoucherCode;
    private final CreditCardDetails mCreditCardDetails;

    public PaymentMethodForInit(PaymentMethodType paymentMethod, String token) {
        // Delegates with two nulls so both constructors share one assignment path; the non-null
        // rule then drops those two keys from the output.
        this(paymentMethod, token, null, null);
    }

    /**
     * Jackson builds instances only through this constructor and matches each key to its annotated
     * parameter, so a key missing from the input leaves that field null.
     */
    @JsonCreator
    public PaymentMethodForInit(@JsonProperty("payment_method_type") PaymentMethodType paymentMethod,
                                @JsonProperty("token") String token,
                                @JsonProperty("voucher_code") String voucherCode,
                                @JsonProperty("credit_card_details") CreditCardDetails creditCardDetails) {
        mPaymentMethod = paymentMethod;
        mToken = token;
        mVoucherCode = voucherCode;
        mCreditCardDetails = creditCardDetails;
    }

    @JsonProperty("payment_method_type")
    public PaymentMethodType getPaymentMethod() {
        return mPaymentMethod;
    }

    @JsonProperty("token")
    public String getToken() {
        return mToken;
    }

    @JsonProperty("voucher_code")
    public String getVoucherCode() {
        return mVoucherCode;
    }

    @JsonProperty("credit_card_details")
    public CreditCardDetails getCreditCardDetails() {
        return mCreditCardDetails;
    }

    /**
     * The card a token was made for, as far as it may be shown.
     */
    public static class CreditCardDetails implements Serializable {

        private final ViewableCardDetails mViewableCardDetails;

        @JsonCreator
        public CreditCardDetails(@JsonProperty("viewable_card_details") ViewableCardDetails viewableCardDetails) {
            mViewableCardDetails = viewableCardDetails;
        }

        @JsonProperty("viewable_card_details")
        public ViewableCardDetails getViewableCardDetails() {
            return mViewableCardDetails;
        }
    }
}
