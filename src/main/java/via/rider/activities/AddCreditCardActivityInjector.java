/*
 * The generated activity component implements this to fill an EditPaymentMethodsActivity's
 * injected fields.
 */
package via.rider.activities;

/**
 * Lets the activity component inject the screen that adds or edits a payment method.
 */
public interface AddCreditCardActivityInjector {
    void injectEditPaymentMethodsActivity(EditPaymentMethodsActivity activity);
}
