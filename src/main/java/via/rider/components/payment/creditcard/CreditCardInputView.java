/*
 * Collects card number, expiry, security code and postal code, and reports the card's state after
 * every edit. Each field's watcher calls `onFieldChanged`, which builds a `CreditCardState` with
 * `getCreditCard` and sends it to the listener. When the entries look complete but the state is
 * not valid, it also calls `onCardInvalid`. A scan can fill the fields, and the commuter-benefit
 * prefixes decide one flag of the state.
 */
package via.rider.components.payment.creditcard;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import io.card.payment.CreditCard;
import ridewithvia.RMVOnDemand.R;
import via.rider.components.payment.PaymentInputs;
import via.rider.infra.utils.KeyboardUtils;

/**
 * The credit card form: number, expiry (MM/YY), security code and postal code. Every edit
 * reports the card's state to the listener; a completely filled card that is not valid is
 * reported as invalid too.
 */
public class CreditCardInputView extends LinearLayout {

    /**
     * Hears about the card while the rider types.
     */
    public interface CardFilledListener {
        void onCardStateChanged(CreditCardState creditCardState);

        void onCardInvalid();
    }

    private final EditText numberField;
    private final EditText expiryField;
    private final EditText cvvField;
    private final EditText zipField;
    private final Button scanButton;
    @Nullable
    private CardFilledListener cardFilledListener;
    /**
     * A private copy: changes to the list the caller passed do not reach it.
     */
    private final List<String> commuterBenefitBins = new ArrayList<>();

    public CreditCardInputView(Context context) {
        this(context, null);
    }

    public CreditCardInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        numberField = PaymentInputs.field(this, R.string.credit_card_number_hint, InputType.TYPE_CLASS_NUMBER, this::onFieldChanged);
        expiryField = PaymentInputs.field(this, R.string.credit_card_expiry_hint, InputType.TYPE_CLASS_DATETIME, this::onFieldChanged);
        cvvField = PaymentInputs.field(this, R.string.credit_card_cvv_hint, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, this::onFieldChanged);
        zipField = PaymentInputs.field(this, R.string.credit_card_zip_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, this::onFieldChanged);
        // The done action is set on the security code field, so the keyboard shows a done key
        // there.
        cvvField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        scanButton = new Button(context);
        scanButton.setText(R.string.credit_card_scan);
        scanButton.setVisibility(GONE);
        addView(scanButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCardFilledListener(@Nullable CardFilledListener listener) {
        this.cardFilledListener = listener;
    }

    /**
     * Card number prefixes of commuter benefit cards.
     */
    public void setCommuterBenefitBins(@Nullable List<String> bins) {
        commuterBenefitBins.clear();
        if (bins != null) {
            commuterBenefitBins.addAll(bins);
        }
    }

    /**
     * Shows the scan button, which calls {@code listener}; null hides it.
     */
    public void setScanCardClickListener(@Nullable View.OnClickListener listener) {
        scanButton.setOnClickListener(listener);
        // The button is hidden until a listener is set, and hidden again when null is passed.
        scanButton.setVisibility(listener != null ? VISIBLE : GONE);
    }

    public void setOnEditListenerToCvv(@Nullable TextView.OnEditorActionListener listener) {
        cvvField.setOnEditorActionListener(listener);
    }

    /**
     * Fills the form from a scanned card; the rider still types the fields the scan did not give.
     */
    public void setScannedCardResults(@Nullable CreditCard scanResult) {
        if (scanResult == null) {
            return;
        }
        if (scanResult.cardNumber != null) {
            numberField.setText(scanResult.cardNumber);
        }
        // The expiry is written only when both month and year are positive. For month 3 and year
        // 2027, it is written as "03/27".
        if (scanResult.expiryMonth > 0 && scanResult.expiryYear > 0) {
            expiryField.setText(String.format(java.util.Locale.US, "%02d/%02d", scanResult.expiryMonth, scanResult.expiryYear % 100));
        }
        if (scanResult.cvv != null) {
            // Each `setText` fires the watcher, so filling four fields reports the state up to
            // four times.
            cvvField.setText(scanResult.cvv);
        }
        if (scanResult.postalCode != null) {
            zipField.setText(scanResult.postalCode);
        }
    }

    /**
     * The card as currently typed.
     */
    @NonNull
    public CreditCardState getCreditCard() {
        // Every non-digit is removed, so "4111 1111" becomes "41111111".
        String number = PaymentInputs.text(numberField).replaceAll("\\D", "");
        int[] expiry = parseExpiry(PaymentInputs.text(expiryField));
        boolean commuter = false;
        for (String bin : commuterBenefitBins) {
            // Empty prefixes are skipped, because every number starts with "". The first matching
            // prefix decides.
            if (!bin.isEmpty() && number.startsWith(bin)) {
                commuter = true;
                break;
            }
        }
        return new CreditCardState(number, expiry[0], expiry[1], PaymentInputs.text(cvvField), PaymentInputs.text(zipField),
                false, commuter);
    }

    /**
     * Called when the rider picks the credit card as payment method: the number field gets the
     * focus and the keyboard.
     */
    public void onSelected() {
        setVisibility(VISIBLE);
        numberField.requestFocus();
        KeyboardUtils.showKeyboard(getContext());
    }

    private void onFieldChanged() {
        if (cardFilledListener == null) {
            return;
        }
        // A state is built and sent on every edit, even when the card is only partly typed.
        CreditCardState state = getCreditCard();
        cardFilledListener.onCardStateChanged(state);
        // The card counts as complete when the number has at least 14 digits, the expiry text is
        // at least 4 characters (a slash counts), and the security code is at least as long as the
        // brand requires. `CreditCardState` decides the brand and the length.
        boolean complete = state.getCardNumber().length() >= 14 && PaymentInputs.text(expiryField).length() >= 4
                && state.getCvv().length() >= state.getCardBrand().getCvvLength();
        if (complete && !state.isValid()) {
            // Called again on each further edit for as long as the card stays complete and
            // invalid.
            cardFilledListener.onCardInvalid();
        }
    }

    /**
     * "MM/YY" or "MMYY" as {month, year}; zeros when the text is not an expiry.
     */
    private static int[] parseExpiry(String text) {
        // "12/25" and "1225" both become {12, 25}. All digits after the first two form the year,
        // so "12/2025" gives {12, 2025}.
        String digits = text.replaceAll("\\D", "");
        if (digits.length() < 4) {
            return new int[]{0, 0};
        }
        try {
            return new int[]{Integer.parseInt(digits.substring(0, 2)), Integer.parseInt(digits.substring(2))};
        } catch (NumberFormatException e) {
            return new int[]{0, 0};
        }
    }
}
