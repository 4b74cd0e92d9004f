/*
 * Adds nothing to `GenericFieldsInputView` except its own class, which
 * `AvailablePaymentMethodsView` uses to tell wallet forms apart from other generic forms.
 */
package via.rider.components.payment;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The form of a generic wallet: the wallet account the rider pays with.
 */
public class WalletInputView extends GenericFieldsInputView {

    public WalletInputView(Context context) {
        this(context, null);
    }

    public WalletInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
