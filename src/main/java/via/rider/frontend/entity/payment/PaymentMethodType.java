/*
 * Maps each kind of payment method to a fixed numeric code that Jackson uses in both directions:
 * getCode gives the written value and fromCode reads it back. forValue accepts looser text by
 * trying the code first and the constant name second, and getServerName gives the lower-case name.
 * Both lookups return null for unknown input and never throw.
 */
package via.rider.frontend.entity.payment;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.util.Locale;

/**
 * Kind of payment method. The server sends and expects the numeric code.
 */
public enum PaymentMethodType implements Serializable {
    CREDIT_CARD(0),
    GOOGLE_PAY(1),
    APPLE_PAY(2),
    PAYPAL(3),
    VOUCHER(4),
    CASH(5),
    WALLET(6),
    NRCC(7),
    SEPA(8),
    GENERIC_PAYMENT_METHOD(9),
    OPAL_PAY(10);

    private final int mCode;

    PaymentMethodType(int code) {
        mCode = code;
    }

    @JsonValue
    public int getCode() {
        return mCode;
    }

    /**
     * The type's name as the server and the analytics logs spell it: lower case ("credit_card").
     */
    public String getServerName() {
        return name().toLowerCase(Locale.US);
    }

    /**
     * Null for a code no constant has.
     */
    @JsonCreator
    public static PaymentMethodType fromCode(int code) {
        // A linear scan over the eleven constants; the codes are all different, so the first match
        // is the only one.
        for (PaymentMethodType type : values()) {
            if (type.mCode == code) {
                return type;
            }
        }
        return null;
    }

    /**
     * Reads a type given either as its numeric code ("0") or as its name, in any case
     * ("credit_card", "CREDIT_CARD"). Null when the value matches no type.
     */
    public static PaymentMethodType forValue(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        // A trimmed "7" parses and gives NRCC, but "42" parses and gives null straight away, with
        // no fallback to the name search.
        try {
            return fromCode(Integer.parseInt(trimmed));
        } catch (NumberFormatException ignored) {
            // not a numeric code, try the name
        }
        // Reached only for text that is not an integer, and matches the constant name: " sepa "
        // gives SEPA after trimming.
        for (PaymentMethodType type : values()) {
            if (type.name().equalsIgnoreCase(trimmed)) {
                return type;
            }
        }
        return null;
    }
}
