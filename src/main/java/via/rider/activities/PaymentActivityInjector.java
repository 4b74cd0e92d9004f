/*
 * Each method hands one payment screen to the activity component, which implements this interface
 * and sets that screen's dependencies.
 */
package via.rider.activities;

/**
 * Lets the activity component inject the payment screens.
 */
public interface PaymentActivityInjector {
    void injectBasePaymentActivity(BasePaymentActivity activity);

    void injectBasePaymentMethodsActivity(BasePaymentMethodsActivity activity);

    void injectRideCreditActivity(RideCreditActivity activity);
}
