/*
 * Declares the component method that fills an EditPaymentMethodsActivity's injected fields.
 */
package via.rider.activities;

/**
 * Injects an EditPaymentMethodsActivity through the activity component.
 */
public interface EditPaymentMethodsActivityInjector {
    void injectInto(EditPaymentMethodsActivity activity);
}
