/*
 * Normalises a card form's input once, in the constructor, and answers validity questions about it
 * on demand. The brand is worked out from the number's leading digits on every call and decides
 * both the accepted number length and the expected security code length. isValid requires a number
 * of that length that passes the Luhn check, an expiry not before the current month on the device
 * clock, a code of the brand's length and, only when zipRequired is set, a postal code. All fields
 * are final, so an edited form needs a new instance.
 */
package via.rider.components.payment.creditcard;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;

/**
 * What the rider typed into the credit card form, and whether it makes a usable card: a number
 * that passes the Luhn check with its brand's length, an expiry month not in the past, a security
 * code of its brand's length and, when asked for, a postal code.
 */
public final class CreditCardState {

    /**
     * Card brands, told apart by the first digits of the card number.
     */
    public enum CardBrand {
        /**
         * The second value is the security code length that isCvvValid checks; only AMEX expects
         * four digits.
         */
        VISA("visa", 3),
        MASTERCARD("mastercard", 3),
        AMEX("amex", 4),
        DISCOVER("discover", 3),
        DINERS_CLUB("diners", 3),
        JCB("jcb", 3),
        UNIONPAY("unionpay", 3),
        UNKNOWN("unknown", 3);

        private final String name;
        private final int cvvLength;

        CardBrand(String name, int cvvLength) {
            this.name = name;
            this.cvvLength = cvvLength;
        }

        /**
         * The brand's name as the server knows it, e.g. "visa".
         */
        public String getName() {
            return name;
        }

        public int getCvvLength() {
            return cvvLength;
        }

        @NonNull
        public static CardBrand fromNumber(@Nullable String digits) {
            if (TextUtils.isEmpty(digits)) {
                return UNKNOWN;
            }
            // prefix yields -1 when the input is shorter than the prefix, and no range below
            // matches -1: "5" falls through to UNKNOWN, while "4" alone is already VISA by
            // startsWith.
            int two = prefix(digits, 2);
            int three = prefix(digits, 3);
            int four = prefix(digits, 4);
            // Checks run in this order and the first match wins; for "378282246310005", two is 37,
            // so the MASTERCARD ranges fail and AMEX matches.
            if (digits.startsWith("4")) return VISA;
            if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) return MASTERCARD;
            if (two == 34 || two == 37) return AMEX;
            if (digits.startsWith("6011") || digits.startsWith("65") || (three >= 644 && three <= 649)) return DISCOVER;
            if (two == 36 || two == 38 || (three >= 300 && three <= 305)) return DINERS_CLUB;
            if (four >= 3528 && four <= 3589) return JCB;
            if (two == 62) return UNIONPAY;
            return UNKNOWN;
        }

        /**
         * Parses the leading characters as a number, so it needs digits only; the constructor's
         * stripping gives getCardBrand that.
         */
        private static int prefix(String digits, int length) {
            return digits.length() >= length ? Integer.parseInt(digits.substring(0, length)) : -1;
        }
    }

    private final String cardNumber;
    private final int expiryMonth;
    private final int expiryYear;
    private final String cvv;
    @Nullable
    private final String zipCode;
    private final boolean zipRequired;
    private final boolean commuterBenefit;

    public CreditCardState(@Nullable String cardNumber, int expiryMonth, int expiryYear, @Nullable String cvv,
                           @Nullable String zipCode, boolean zipRequired, boolean commuterBenefit) {
        // Drops every non-digit, so "4111 1111-1111 1111" is stored as "4111111111111111"; null
        // becomes an empty string, so later checks never see null.
        this.cardNumber = cardNumber != null ? cardNumber.replaceAll("\\D", "") : "";
        this.expiryMonth = expiryMonth;
        // Two-digit years count from 2000, so 27 becomes 2027; four-digit years pass unchanged.
        this.expiryYear = expiryYear < 100 ? 2000 + expiryYear : expiryYear;
        this.cvv = cvv != null ? cvv.trim() : "";
        this.zipCode = TextUtils.isEmpty(zipCode) ? null : zipCode.trim();
        this.zipRequired = zipRequired;
        this.commuterBenefit = commuterBenefit;
    }

    /** The card number, digits only. */
    public String getCardNumber() {
        return cardNumber;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    /** The four-digit expiry year. */
    public int getExpiryYear() {
        return expiryYear;
    }

    public String getCvv() {
        return cvv;
    }

    public boolean hasZipCode() {
        return zipCode != null;
    }

    @Nullable
    public String getZipCode() {
        return zipCode;
    }

    @NonNull
    public CardBrand getCardBrand() {
        return CardBrand.fromNumber(cardNumber);
    }

    public String getLastFourDigits() {
        // A number shorter than four digits is returned whole, so "12" stays "12".
        return cardNumber.length() >= 4 ? cardNumber.substring(cardNumber.length() - 4) : cardNumber;
    }

    /** Whether the number belongs to one of the commuter benefit card ranges. */
    public boolean isCommuterBenefit() {
        return commuterBenefit;
    }

    public boolean isNumberValid() {
        CardBrand brand = getCardBrand();
        int length = cardNumber.length();
        // AMEX must be exactly 15 digits and DINERS_CLUB 14 to 19; every other brand, UNKNOWN
        // included, must be 16 to 19.
        boolean lengthOk = brand == CardBrand.AMEX ? length == 15
                : brand == CardBrand.DINERS_CLUB ? length >= 14 && length <= 19
                : length >= 16 && length <= 19;
        return lengthOk && passesLuhn(cardNumber);
    }

    public boolean isExpiryValid() {
        if (expiryMonth < 1 || expiryMonth > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to compare with the 1 to 12 expiry
        // month.
        int month = now.get(Calendar.MONTH) + 1;
        // A card stays valid through its whole expiry month: the current month of the current year
        // passes, and the month before fails.
        return expiryYear > year || (expiryYear == year && expiryMonth >= month);
    }

    public boolean isCvvValid() {
        // An empty code has length 0 and so always fails; a code of the right length that contains
        // a letter fails isDigitsOnly.
        return cvv.length() == getCardBrand().getCvvLength() && TextUtils.isDigitsOnly(cvv);
    }

    public boolean isValid() {
        return isNumberValid() && isExpiryValid() && isCvvValid() && (!zipRequired || hasZipCode());
    }

    private static boolean passesLuhn(String digits) {
        int sum = 0;
        boolean doubleIt = false;
        // Walks from the rightmost digit and doubles every second one, taking 9 off two-digit
        // results. For "79927398713" the digits add up to 70, a multiple of 10, so it passes. An
        // empty string sums to 0 but is rejected below.
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return !digits.isEmpty() && sum % 10 == 0;
    }
}
