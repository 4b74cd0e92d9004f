/*
 * Validates a three-field SEPA form (IBAN, holder name, email) on every edit and reports the
 * result. Each field's watcher calls `onFieldChanged`, which runs `areFieldsValid` and passes the
 * boolean to the listener, if one is set. `getPaymentMethodInfo` builds the account from the
 * trimmed field texts with spaces removed from the IBAN; `isValidIban` is static and
 * package-visible, so it can be used without a view.
 */
package via.rider.components.payment;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigInteger;

import ridewithvia.RMVOnDemand.R;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.model.payments.SepaPaymentMethod;

/**
 * The bank account (SEPA) form: IBAN, account holder and email. Every edit reports whether the
 * form is complete and valid: the IBAN passes its check digits, a name is given and the email is
 * well formed.
 */
public class BankInfoInputView extends LinearLayout {

    private final EditText ibanField;
    private final EditText nameField;
    private final EditText emailField;
    @Nullable
    private ActionCallback<Boolean> bankInfoFilledListener;

    public BankInfoInputView(Context context) {
        this(context, null);
    }

    public BankInfoInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ibanField = PaymentInputs.field(this, R.string.iban, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, this::onFieldChanged);
        nameField = PaymentInputs.field(this, R.string.name, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME, this::onFieldChanged);
        emailField = PaymentInputs.field(this, R.string.label_email, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, this::onFieldChanged);
    }

    /**
     * Fills the holder and email fields that are still empty.
     */
    public void prefill(@Nullable String holderName, @Nullable String email) {
        // Text the rider has already typed is kept, and a null value leaves its field untouched.
        // Setting text fires the watcher, so each filled field also triggers a validity report.
        if (PaymentInputs.text(nameField).isEmpty() && holderName != null) {
            nameField.setText(holderName);
        }
        if (PaymentInputs.text(emailField).isEmpty() && email != null) {
            emailField.setText(email);
        }
    }

    public void setBankInfoFilledListener(@Nullable ActionCallback<Boolean> listener) {
        this.bankInfoFilledListener = listener;
    }

    /**
     * The account as typed.
     */
    @NonNull
    public SepaPaymentMethod getPaymentMethodInfo() {
        return new SepaPaymentMethod(PaymentInputs.text(ibanField).replace(" ", ""), PaymentInputs.text(nameField),
                PaymentInputs.text(emailField));
    }

    public boolean areFieldsValid() {
        String email = PaymentInputs.text(emailField);
        // The fields are checked in order and evaluation stops at the first failure. The name only
        // has to be non-empty after trimming, so spaces alone do not count as a name.
        return isValidIban(PaymentInputs.text(ibanField)) && !PaymentInputs.text(nameField).isEmpty()
                && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void onFieldChanged() {
        if (bankInfoFilledListener != null) {
            bankInfoFilledListener.call(areFieldsValid());
        }
    }

    /**
     * The ISO 13616 check: the country code and check digits moved to the end, letters turned into
     * numbers (A = 10 ... Z = 35), the result modulo 97 is 1.
     */
    static boolean isValidIban(@NonNull String text) {
        // Spaces are removed and letters upper-cased with `Locale.ROOT`, so lower-case input
        // passes and the result does not depend on the device language.
        String iban = text.replace(" ", "").toUpperCase(java.util.Locale.ROOT);
        // The length must be 15 to 34 characters, starting with two letters and two digits, and
        // containing only A–Z and 0–9. This guarantees that every letter below maps into 10–35.
        if (iban.length() < 15 || iban.length() > 34 || !iban.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]+")) {
            return false;
        }
        // For "AB12CD…", this gives "CD…AB12".
        String rearranged = iban.substring(4) + iban.substring(0, 4);
        StringBuilder numeric = new StringBuilder();
        for (char c : rearranged.toCharArray()) {
            // Each letter becomes two digits: A is 10, B is 11, Z is 35. The result can be dozens
            // of digits long, which is why `BigInteger` is used rather than a primitive type.
            numeric.append(Character.isDigit(c) ? String.valueOf(c) : String.valueOf(c - 'A' + 10));
        }
        return new BigInteger(numeric.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }
}
