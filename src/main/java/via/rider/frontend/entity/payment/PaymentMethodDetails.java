/*
 * Describes one saved payment method decoded from the account's JSON, with the same keys used when
 * it is written back. Fields are final and set once through the Jackson creator. Which optional
 * parts are filled depends on the method kind: card details for cards and the email for
 * email-based methods, so callers should expect the other one to be null.
 */
package via.rider.frontend.entity.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.entity.creditcard.ViewableCardDetails;

/**
 * A payment method saved on the rider's account: its kind and provider, the card details for a
 * card, the account email for email-based methods (for example PayPal), and display data.
 */
public class PaymentMethodDetails implements Serializable {

    /**
     * Boxed, so a method without an "id" keeps null rather than 0.
     */
    private final Long mId;
    private final PaymentMethodType mPaymentMethod;
    private final PaymentProviderType mPaymentProvider;
    private final String mPaymentMethodName;
    private final ViewableCardDetails mViewableCardDetails;
    private final String mEmail;
    /**
     * Primitive flags, so a missing "is_default" or "can_remove_payment_method" reads as false,
     * meaning not default and not removable.
     */
    private final boolean mDefault;
    private final boolean mCanRemovePaymentMethod;
    private final String mSmallIconUrl;

    @JsonCreator
    public PaymentMethodDetails(@JsonProperty("id") Long id,
                                @JsonProperty("payment_method_type") PaymentMethodType paymentMethod,
                                @JsonProperty("payment_provider") PaymentProviderType paymentProvider,
                                @JsonProperty("payment_method_name") String paymentMethodName,
                                @JsonProperty("credit_card_details") ViewableCardDetails viewableCardDetails,
                                @JsonProperty("payment_method_email") String email,
                                @JsonProperty("is_default") boolean isDefault,
                                @JsonProperty("can_remove_payment_method") boolean canRemovePaymentMethod,
                                @JsonProperty("small_icon_url") String smallIconUrl) {
        mId = id;
        mPaymentMethod = paymentMethod;
        mPaymentProvider = paymentProvider;
        mPaymentMethodName = paymentMethodName;
        mViewableCardDetails = viewableCardDetails;
        mEmail = email;
        mDefault = isDefault;
        mCanRemovePaymentMethod = canRemovePaymentMethod;
        mSmallIconUrl = smallIconUrl;
    }

    @JsonProperty("id")
    public Long getId() {
        return mId;
    }

    /**
     * The getter name differs from the JSON key; the annotation, not the method name, decides the
     * key.
     */
    @JsonProperty("payment_method_type")
    public PaymentMethodType getPaymentMethod() {
        return mPaymentMethod;
    }

    @JsonProperty("payment_provider")
    public PaymentProviderType getPaymentProvider() {
        return mPaymentProvider;
    }

    @JsonProperty("payment_method_name")
    public String getPaymentMethodName() {
        return mPaymentMethodName;
    }

    @JsonProperty("credit_card_details")
    public ViewableCardDetails getViewableCardDetails() {
        return mViewableCardDetails;
    }

    @JsonProperty("payment_method_email")
    public String getEmail() {
        return mEmail;
    }

    /**
     * Follows the boolean is-prefix, but the explicit key keeps the wire name "is_default" rather
     * than the "default" Jackson would derive from it.
     */
    @JsonProperty("is_default")
    public boolean isDefault() {
        return mDefault;
    }

    /**
     * Without this annotation Jackson would not treat the method as a getter, since its name
     * starts with neither get nor is.
     */
    @JsonProperty("can_remove_payment_method")
    public boolean canRemovePaymentMethod() {
        return mCanRemovePaymentMethod;
    }

    @JsonProperty("small_icon_url")
    public String getSmallIconUrl() {
        return mSmallIconUrl;
    }
}
