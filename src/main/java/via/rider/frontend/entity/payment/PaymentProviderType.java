/*
 * Pairs each provider with the exact name string the server uses; Jackson writes that string
 * through getProviderName and reads it back through forName. The names mix cases ("Braintree",
 * "adyen", "OpalConnect"), and the lookup ignores case, so "braintree" still gives BRAINTREE.
 */
package via.rider.frontend.entity.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * The payment provider behind a payment method, named as the server names it.
 */
public enum PaymentProviderType implements Serializable {
    BRAINTREE("Braintree"),
    ADYEN("adyen"),
    STRIPE("stripe"),
    STRIPE_V2("stripe_v2"),
    OPAL_CONNECT("OpalConnect"),
    GENERIC_WALLET("generic_wallet");

    private final String mProviderName;

    PaymentProviderType(String providerName) {
        mProviderName = providerName;
    }

    @JsonValue
    public String getProviderName() {
        return mProviderName;
    }

    /**
     * Case-insensitive lookup by provider name; null for an unknown or null name.
     */
    @JsonCreator
    public static PaymentProviderType forName(String providerName) {
        if (providerName == null) {
            return null;
        }
        for (PaymentProviderType type : values()) {
            // Compares against the whole name without trimming, so "stripe" gives STRIPE, not
            // STRIPE_V2, and " stripe" gives null.
            if (type.mProviderName.equalsIgnoreCase(providerName)) {
                return type;
            }
        }
        return null;
    }
}
