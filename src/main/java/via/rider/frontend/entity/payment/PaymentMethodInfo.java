/*
 * Describes a payment method offered to the rider; Jackson reads it through the seven-argument
 * constructor and writes it through the annotated getters. Only the type and the provider are
 * mutable. Their setters let a caller replace them after reading, for example with the server type
 * and server provider, which arrive as a PaymentMethodType and as a raw provider name. The String
 * overload of setPaymentProviderType converts such a name through PaymentProviderType.forName, so
 * the conversion happens at the setter and not when the JSON is read. The six-argument constructor
 * leaves the purchase link text null.
 */
package via.rider.frontend.entity.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A payment method the rider can add, as offered by the server. For a generic method the server
 * also names the concrete type and provider to add it as; the client switches to those when it
 * adds the method without further input. A method bought from a page outside the app (such as a
 * voucher) may come with the text of the link to that page.
 */
public class PaymentMethodInfo implements Serializable {

    /**
     * Not final, unlike the descriptive fields below, because setPaymentMethodType can overwrite
     * it after the object is read.
     */
    private PaymentMethodType mPaymentMethodType;
    private PaymentProviderType mPaymentProviderType;
    private final String mPaymentMethodName;
    /**
     * Primitive, so with Jackson's default settings a missing generic_payment_method key reads as
     * false, never null.
     */
    private final boolean mGenericPaymentMethod;
    private final PaymentMethodType mServerPaymentMethodType;
    /**
     * Kept as the raw provider name rather than as PaymentProviderType, so a name the enum does
     * not know is still held here even though converting it would give null.
     */
    private final String mServerPaymentProviderType;
    private final String mPurchaseLinkText;

    public PaymentMethodInfo(PaymentMethodType paymentMethodType, PaymentProviderType paymentProviderType,
                             String paymentMethodName, boolean genericPaymentMethod,
                             PaymentMethodType serverPaymentMethodType, String serverPaymentProviderType) {
        // Passes null for the link text, so an object built through this constructor has no
        // purchase link.
        this(paymentMethodType, paymentProviderType, paymentMethodName, genericPaymentMethod, serverPaymentMethodType,
                serverPaymentProviderType, null);
    }

    @JsonCreator
    public PaymentMethodInfo(@JsonProperty("payment_method_type") PaymentMethodType paymentMethodType,
                             @JsonProperty("payment_provider") PaymentProviderType paymentProviderType,
                             @JsonProperty("payment_method_name") String paymentMethodName,
                             @JsonProperty("generic_payment_method") boolean genericPaymentMethod,
                             @JsonProperty("server_payment_method_type") PaymentMethodType serverPaymentMethodType,
                             @JsonProperty("server_payment_provider") String serverPaymentProviderType,
                             @JsonProperty("purchase_link_text") String purchaseLinkText) {
        mPaymentMethodType = paymentMethodType;
        mPaymentProviderType = paymentProviderType;
        mPaymentMethodName = paymentMethodName;
        mGenericPaymentMethod = genericPaymentMethod;
        mServerPaymentMethodType = serverPaymentMethodType;
        mServerPaymentProviderType = serverPaymentProviderType;
        mPurchaseLinkText = purchaseLinkText;
    }

    @JsonProperty("payment_method_type")
    public PaymentMethodType getPaymentMethodType() {
        return mPaymentMethodType;
    }

    /**
     * Overwrites the type that was read; the getter then writes the new value under
     * payment_method_type.
     */
    public void setPaymentMethodType(PaymentMethodType paymentMethodType) {
        mPaymentMethodType = paymentMethodType;
    }

    @JsonProperty("payment_provider")
    public PaymentProviderType getPaymentProviderType() {
        return mPaymentProviderType;
    }

    /**
     * Overloaded by the String version below, which first looks the name up; this one takes a type
     * that is already resolved, null included.
     */
    public void setPaymentProviderType(PaymentProviderType paymentProviderType) {
        mPaymentProviderType = paymentProviderType;
    }

    /**
     * Sets the provider from its server name; an unknown name clears it.
     */
    @JsonIgnore
    public void setPaymentProviderType(String providerName) {
        // "STRIPE_V2" gives STRIPE_V2 because the lookup ignores case, while null or a name no
        // constant has gives null and replaces any provider set before.
        mPaymentProviderType = PaymentProviderType.forName(providerName);
    }

    @JsonProperty("payment_method_name")
    public String getPaymentMethodName() {
        return mPaymentMethodName;
    }

    @JsonProperty("generic_payment_method")
    public boolean isGenericPaymentMethod() {
        return mGenericPaymentMethod;
    }

    @JsonProperty("server_payment_method_type")
    public PaymentMethodType getServerPaymentMethodType() {
        // For a generic method, the type the server names; it is not copied into
        // mPaymentMethodType until setPaymentMethodType is called with it.
        return mServerPaymentMethodType;
    }

    @JsonProperty("server_payment_provider")
    public String getServerPaymentProviderType() {
        return mServerPaymentProviderType;
    }

    /**
     * The text of the link to the page where the method is bought; null when there is none.
     */
    @JsonProperty("purchase_link_text")
    public String getPurchaseLinkText() {
        return mPurchaseLinkText;
    }
}
