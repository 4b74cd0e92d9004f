/*
 * Lets the component inject field dependencies into an AddPaymentMethodOnSignupActivity instance.
 */
package via.rider.features.signup;

public interface AddPaymentMethodOnSignupInjector {
    void injectMembers(AddPaymentMethodOnSignupActivity instance);
}
