package via.rider.components.payment.addpaymentmethod;

import android.view.View;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.payment.PaymentMethodInfo;

/**
 * Hears the rider pick payment methods in {@link AvailablePaymentMethodsView}.
 */
public interface PaymentMethodSelectionListener {

    /**
     * {@code isActive} is true when the method was picked and false when it was put away again.
     */
    void onPaymentMethodSelected(@NonNull PaymentMethodInfo paymentMethodInfo, boolean isActive);

    /**
     * The rider tapped the save button.
     */
    default void onSaveBilling(View view) {
    }
}
