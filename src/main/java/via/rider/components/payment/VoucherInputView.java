/*
 * Collects a voucher code and optionally shows a purchase link. Every edit sends the trimmed code
 * to the code listener. Tapping the link sends the stored purchase address to the link listener.
 * `setPaymentMethodInfo` stores the method and the address together, and shows the link only when
 * the address is non-empty.
 */
package via.rider.components.payment;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ridewithvia.RMVOnDemand.R;
import via.rider.frontend.entity.payment.PaymentMethodInfo;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.utils.KeyboardUtils;

/**
 * The voucher form: the voucher code and a link to buy a voucher.
 */
public class VoucherInputView extends LinearLayout {

    private final EditText codeField;
    private final TextView purchaseLink;
    @Nullable
    private ActionCallback<String> codeChangeListener;
    @Nullable
    private ActionCallback<String> voucherLinkClickListener;
    @Nullable
    private PaymentMethodInfo paymentMethodInfo;
    @Nullable
    private String purchaseUrl;

    public VoucherInputView(Context context) {
        this(context, null);
    }

    public VoucherInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Capital-letters input, with each edit routed through `onCodeChanged`.
        codeField = PaymentInputs.field(this, R.string.voucher_code_hint,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, this::onCodeChanged);
        purchaseLink = new TextView(context);
        purchaseLink.setVisibility(GONE);
        // With no listener set, a tap does nothing.
        purchaseLink.setOnClickListener(v -> {
            if (voucherLinkClickListener != null) {
                voucherLinkClickListener.call(purchaseUrl);
            }
        });
        addView(purchaseLink, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The voucher payment method this form is for, with the link where vouchers are bought; a
     * null or empty link hides it.
     */
    public void setPaymentMethodInfo(@Nullable PaymentMethodInfo paymentMethodInfo, @Nullable String purchaseUrl, @Nullable String purchaseLinkText) {
        this.paymentMethodInfo = paymentMethodInfo;
        this.purchaseUrl = purchaseUrl;
        // The text is set even when the link stays hidden.
        purchaseLink.setText(purchaseLinkText);
        purchaseLink.setVisibility(purchaseUrl == null || purchaseUrl.isEmpty() ? GONE : VISIBLE);
    }

    @Nullable
    public PaymentMethodInfo getPaymentMethodInfo() {
        return paymentMethodInfo;
    }

    /**
     * Trimmed text, never null.
     */
    public String getVoucherCode() {
        return PaymentInputs.text(codeField);
    }

    /**
     * Hears the code after every edit.
     */
    public void setCodeChangeListener(@Nullable ActionCallback<String> listener) {
        this.codeChangeListener = listener;
    }

    /**
     * Hears taps on the purchase link, with the link's address.
     */
    public void setVoucherLinkClickListener(@Nullable ActionCallback<String> listener) {
        this.voucherLinkClickListener = listener;
    }

    public void setOnEditorActionListener(@Nullable TextView.OnEditorActionListener listener) {
        // Only the code field gets this listener, so the keyboard action key acts on the voucher
        // code.
        codeField.setOnEditorActionListener(listener);
    }

    public void onSelected() {
        setVisibility(VISIBLE);
        codeField.requestFocus();
        KeyboardUtils.showKeyboard(getContext());
    }

    private void onCodeChanged() {
        if (codeChangeListener != null) {
            // The code sent here is the same trimmed text `getVoucherCode` returns.
            codeChangeListener.call(getVoucherCode());
        }
    }
}
