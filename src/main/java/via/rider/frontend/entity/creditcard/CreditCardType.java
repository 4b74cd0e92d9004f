/*
 * Maps card brands between three forms: the numeric code used in JSON, a lower-case brand key and
 * a display-name string resource. Jackson writes a type as its code through getCode and reads it
 * back through fromCode. fromBrandName turns free-text brand names from card input into a type.
 */
package via.rider.frontend.entity.creditcard;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

import ridewithvia.RMVOnDemand.R;

/**
 * Card brand, sent as a numeric code, with the string resource of its display name.
 */
public enum CreditCardType implements Serializable {
    UNKNOWN(0, "unknown", R.string.credit_card_name_generic),
    VISA(1, "visa", R.string.credit_card_name_visa),
    MASTERCARD(2, "mastercard", R.string.credit_card_name_mastercard),
    AMEX(3, "amex", R.string.credit_card_name_amex),
    DISCOVER(4, "discover", R.string.credit_card_name_discover),
    DINERS_CLUB(5, "diners", R.string.credit_card_name_diners),
    JCB(6, "jcb", R.string.credit_card_name_jcb),
    UNIONPAY(7, "unionpay", R.string.credit_card_name_unionpay);

    private final int mCode;
    private final String mBrandName;
    private final int mCardNameId;

    CreditCardType(int code, String brandName, int cardNameId) {
        mCode = code;
        mBrandName = brandName;
        mCardNameId = cardNameId;
    }

    @JsonValue
    public int getCode() {
        return mCode;
    }

    public int getCardNameId() {
        return mCardNameId;
    }

    /**
     * Unknown codes read as UNKNOWN.
     */
    @JsonCreator
    public static CreditCardType fromCode(int code) {
        for (CreditCardType type : values()) {
            if (type.mCode == code) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Maps a brand name as card scanners and input fields report it ("Visa", "MasterCard",
     * "American Express", ...) to a type; null stays null and anything unrecognised is UNKNOWN.
     */
    public static CreditCardType fromBrandName(String brandName) {
        if (brandName == null) {
            return null;
        }
        // Strips everything but letters and lower-cases with Locale.ROOT. "Master Card" and
        // "MasterCard" both become "mastercard", and the result does not depend on the device
        // locale.
        String normalized = brandName.replaceAll("[^A-Za-z]", "").toLowerCase(java.util.Locale.ROOT);
        // Checked by prefix because the keys are "amex" and "diners". "American Express"
        // normalizes to "americanexpress" and "Diners Club International" to
        // "dinersclubinternational", and neither equals a key.
        if (normalized.startsWith("americanexpress")) {
            return AMEX;
        }
        if (normalized.startsWith("dinersclub")) {
            return DINERS_CLUB;
        }
        for (CreditCardType type : values()) {
            if (normalized.equals(type.mBrandName)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
