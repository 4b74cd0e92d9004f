/*
 * Collects one account string for a payment method the server describes generically, and reports
 * on every edit whether it is non-empty. The form keeps the `PaymentMethodInfo` it was given.
 * `getUpdatedPaymentMethodInfo` builds a fresh copy of it in which the server's method type and
 * provider take the place of the app's whenever they are present.
 */
package via.rider.components.payment;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ridewithvia.RMVOnDemand.R;
import via.rider.frontend.entity.payment.PaymentMethodInfo;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.payment.PaymentProviderType;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.infra.utils.KeyboardUtils;

/**
 * The form of a payment method the server describes generically: the account the rider pays
 * with. Every edit reports whether the form is filled in.
 */
public class GenericFieldsInputView extends LinearLayout {

    private final EditText accountField;
    @Nullable
    private ActionCallback<Boolean> genericFieldsChangeListener;
    @Nullable
    private PaymentMethodInfo paymentMethodInfo;

    public GenericFieldsInputView(Context context) {
        this(context, null);
    }

    public GenericFieldsInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        accountField = PaymentInputs.field(this, R.string.payment_method_account_hint, InputType.TYPE_CLASS_TEXT, this::onFieldChanged);
    }

    /**
     * The payment method this form is for.
     */
    public void setPaymentMethodInfo(@Nullable PaymentMethodInfo paymentMethodInfo) {
        this.paymentMethodInfo = paymentMethodInfo;
    }

    /**
     * The account the rider typed.
     */
    @NonNull
    public String getAccount() {
        return PaymentInputs.text(accountField);
    }

    public void setGenericFieldsChangeListener(@Nullable ActionCallback<Boolean> listener) {
        this.genericFieldsChangeListener = listener;
    }

    public boolean areFieldsValid() {
        // The text is trimmed, so an account made only of spaces counts as empty.
        return !getAccount().isEmpty();
    }

    /**
     * The payment method to send: the method this form is for, with the type and provider the
     * server gave for it in place of the app's own.
     */
    @Nullable
    public PaymentMethodInfo getUpdatedPaymentMethodInfo() {
        PaymentMethodInfo info = paymentMethodInfo;
        if (info == null) {
            return null;
        }
        // If the server type is null, the app's type is kept.
        PaymentMethodType type = info.getServerPaymentMethodType() != null ? info.getServerPaymentMethodType() : info.getPaymentMethodType();
        // A new object is built, so the stored info is never changed by this method.
        PaymentMethodInfo updated = new PaymentMethodInfo(type, info.getPaymentProviderType(), info.getPaymentMethodName(),
                info.isGenericPaymentMethod(), info.getServerPaymentMethodType(), info.getServerPaymentProviderType());
        if (info.getServerPaymentProviderType() != null) {
            // The provider is replaced only when the server's name maps to a known
            // `PaymentProviderType`. An unknown or null name keeps the app's provider.
            PaymentProviderType serverProvider = PaymentProviderType.forName(info.getServerPaymentProviderType());
            if (serverProvider != null) {
                updated.setPaymentProviderType(serverProvider);
            }
        }
        return updated;
    }

    public void onSelected() {
        setVisibility(VISIBLE);
        // Focus comes before the keyboard so the keyboard opens on the account field.
        accountField.requestFocus();
        KeyboardUtils.showKeyboard(getContext());
    }

    private void onFieldChanged() {
        if (genericFieldsChangeListener != null) {
            genericFieldsChangeListener.call(areFieldsValid());
        }
    }
}
