/*
 * Lists payment methods as rows in a vertical container, each row followed by its form (if it has
 * one), and tracks which row is open. `setPaymentMethods` rebuilds everything and remembers the
 * listener; row taps go to `onRowClicked`, which switches the open form and reports the change.
 * Callers reach the typed-in data through the form getters, control the save button directly, and
 * lock or unlock a method's row and form with `setPaymentMethodStatus`.
 */
package via.rider.components.payment.addpaymentmethod;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ridewithvia.RMVOnDemand.R;
import via.rider.components.payment.BankInfoInputView;
import via.rider.components.payment.GenericFieldsInputView;
import via.rider.components.payment.VoucherInputView;
import via.rider.components.payment.WalletInputView;
import via.rider.components.payment.creditcard.CreditCardInputView;
import via.rider.features.payments.models.PaymentMethodStatus;
import via.rider.frontend.entity.payment.PaymentMethodInfo;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.payment.PaymentProviderType;

/**
 * The payment methods a rider can add, one row each. Tapping a row opens the method's form under
 * it (and closes any other); tapping it again closes it. A save button closes the list.
 */
public class AvailablePaymentMethodsView extends LinearLayout {

    /**
     * Ties a method to its row and form. The form is a sibling placed directly after the row in
     * `methodsContainer`, and is null for methods that have no form.
     */
    private static class Entry {
        final PaymentMethodInfo info;
        final TextView row;
        @Nullable
        final View form;

        Entry(PaymentMethodInfo info, TextView row, @Nullable View form) {
            this.info = info;
            this.row = row;
            this.form = form;
        }
    }

    private final LinearLayout methodsContainer;
    private final Button saveButton;
    private final List<Entry> entries = new ArrayList<>();
    @Nullable
    private Entry selected;
    @Nullable
    private PaymentMethodSelectionListener listener;

    /**
     * These four are set as a side effect of `createForm`. If the list contains two methods of the
     * same kind, the later form is the one returned.
     */
    @Nullable
    private CreditCardInputView creditCardView;
    @Nullable
    private VoucherInputView voucherView;
    @Nullable
    private BankInfoInputView bankInfoInputView;
    @Nullable
    private WalletInputView walletInputView;

    public AvailablePaymentMethodsView(Context context) {
        this(context, null);
    }

    public AvailablePaymentMethodsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        methodsContainer = new LinearLayout(context);
        methodsContainer.setOrientation(VERTICAL);
        addView(methodsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        saveButton = new Button(context);
        saveButton.setText(R.string.save);
        // The button starts disabled, and this class never enables it on its own; the caller does
        // that with `setSaveButtonEnabled`.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSaveBilling(v);
            }
        });
        addView(saveButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Lists {@code paymentMethods}; the bank account form starts with the rider's name and email.
     */
    public void setPaymentMethods(@NonNull List<PaymentMethodInfo> paymentMethods, @Nullable PaymentMethodSelectionListener listener,
                                  @Nullable String riderFullName, @Nullable String riderEmail) {
        this.listener = listener;
        // Everything from the previous list is cleared first, so calling this again does not stack
        // rows or leave getters pointing at forms that have been removed.
        methodsContainer.removeAllViews();
        entries.clear();
        selected = null;
        creditCardView = null;
        voucherView = null;
        bankInfoInputView = null;
        walletInputView = null;
        for (PaymentMethodInfo info : paymentMethods) {
            TextView row = createRow(info);
            methodsContainer.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            View form = createForm(info);
            if (form != null) {
                form.setVisibility(GONE);
                methodsContainer.addView(form, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            Entry entry = new Entry(info, row, form);
            entries.add(entry);
            // The lambda captures this entry, so each row always reports its own method.
            row.setOnClickListener(v -> onRowClicked(entry));
        }
        // Prefilling happens after the loop because the bank form only exists once `createForm`
        // has made it.
        if (bankInfoInputView != null) {
            bankInfoInputView.prefill(riderFullName, riderEmail);
        }
    }

    @Nullable
    public CreditCardInputView getCreditCardView() {
        return creditCardView;
    }

    @Nullable
    public VoucherInputView getVoucherView() {
        return voucherView;
    }

    @Nullable
    public BankInfoInputView getBankInfoInputView() {
        return bankInfoInputView;
    }

    @Nullable
    public WalletInputView getWalletInputView() {
        return walletInputView;
    }

    /**
     * The generic form of the method the server calls {@code serverPaymentMethodType}.
     */
    @Nullable
    public GenericFieldsInputView getGenericFieldsView(@Nullable PaymentMethodType serverPaymentMethodType) {
        for (Entry entry : entries) {
            // Wallet forms are also `GenericFieldsInputView`s and have to be skipped explicitly.
            // The server types are compared with `==`, so a null argument matches the first
            // generic form whose server type is null.
            if (entry.form instanceof GenericFieldsInputView && !(entry.form instanceof WalletInputView)
                    && entry.info.getServerPaymentMethodType() == serverPaymentMethodType) {
                return (GenericFieldsInputView) entry.form;
            }
        }
        return null;
    }

    public void setSaveButtonEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    public boolean isSaveButtonEnabled() {
        return saveButton.isEnabled();
    }

    public void setSaveButtonClickable(boolean clickable) {
        saveButton.setClickable(clickable);
    }

    public void setSaveButtonContentDescription(@StringRes int description) {
        saveButton.setContentDescription(getContext().getString(description));
    }

    /**
     * Lets the rider change the method with {@code status}'s provider and type ({@code editable})
     * or not, e.g. while it is being saved.
     */
    public void setPaymentMethodStatus(@NonNull PaymentMethodStatus status, boolean editable) {
        for (Entry entry : entries) {
            // The type is compared by identity, and the provider with `Objects.equals` so that
            // nulls match. Every matching entry is changed, not just the first.
            if (entry.info.getPaymentMethodType() == status.getPaymentMethodType()
                    && Objects.equals(entry.info.getPaymentProviderType(), status.getPaymentProviderType())) {
                entry.row.setEnabled(editable);
                if (entry.form != null) {
                    // Disables the form and every child inside it, because disabling a parent does
                    // not stop its fields from taking input.
                    setEnabledDeep(entry.form, editable);
                }
            }
        }
    }

    /**
     * Puts {@code paymentMethod} back in the list after a failed save: the rider may change it
     * again ({@code editable}) or not. Null leaves the list as it is.
     */
    public void setPaymentMethod(@Nullable PaymentMethodInfo paymentMethod, boolean editable) {
        if (paymentMethod != null) {
            // Wraps the method's provider and type into a status so it can use the same matching
            // as `setPaymentMethodStatus`.
            setPaymentMethodStatus(new PaymentMethodStatus(paymentMethod.getPaymentProviderType(),
                    paymentMethod.getPaymentMethodType()), editable);
        }
    }

    private void onRowClicked(Entry entry) {
        Entry previous = selected;
        if (previous != null && previous.form != null) {
            previous.form.setVisibility(GONE);
        }
        if (previous != null) {
            previous.row.setSelected(false);
        }
        // Tapping the open row again closes it. For example, with B open, tapping B hides B's
        // form, clears the selection and reports (B, false).
        if (previous == entry) {
            selected = null;
            if (listener != null) {
                listener.onPaymentMethodSelected(entry.info, false);
            }
            return;
        }
        // Switching from A to B hides A's form and reports only (B, true); the listener is not
        // told that A was closed.
        selected = entry;
        entry.row.setSelected(true);
        if (entry.form != null) {
            entry.form.setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.onPaymentMethodSelected(entry.info, true);
        }
    }

    private TextView createRow(PaymentMethodInfo info) {
        TextView row = new TextView(getContext());
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        row.setPadding(padding, padding, padding, padding);
        row.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_text));
        row.setText(info.getPaymentMethodName());
        return row;
    }

    @Nullable
    private View createForm(PaymentMethodInfo info) {
        PaymentMethodType type = info.getPaymentMethodType();
        // A `switch` on a null enum throws `NullPointerException`, so methods without a type get a
        // row but no form.
        if (type == null) {
            return null;
        }
        switch (type) {
            case CREDIT_CARD:
                return creditCardView = new CreditCardInputView(getContext());
            case VOUCHER:
                voucherView = new VoucherInputView(getContext());
                // No purchase address is given, so the voucher link stays hidden.
                voucherView.setPaymentMethodInfo(info, null, null);
                return voucherView;
            case SEPA:
                return bankInfoInputView = new BankInfoInputView(getContext());
            case WALLET:
                // Only the generic-wallet provider gets a form; other wallets are listed as rows
                // without one.
                if (info.getPaymentProviderType() == PaymentProviderType.GENERIC_WALLET) {
                    walletInputView = new WalletInputView(getContext());
                    walletInputView.setPaymentMethodInfo(info);
                    return walletInputView;
                }
                return null;
            case GENERIC_PAYMENT_METHOD:
                if (info.isGenericPaymentMethod()) {
                    GenericFieldsInputView generic = new GenericFieldsInputView(getContext());
                    generic.setPaymentMethodInfo(info);
                    return generic;
                }
                return null;
            // Methods without a form can still be selected and reported, but they open nothing.
            default:
                return null;
        }
    }

    private static void setEnabledDeep(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledDeep(group.getChildAt(i), enabled);
            }
        }
    }
}
