/*
 * Single-method callback that is handed a BasePaymentMethodsActivity, or any subclass, when
 * invoked.
 */
package via.rider.activities;

public interface PaymentMethodsActivityCallback {

    void onPaymentMethodsActivityReady(BasePaymentMethodsActivity activity);
}
