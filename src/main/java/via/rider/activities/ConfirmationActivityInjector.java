/*
 * Declares the component method that fills an EnterVerificationCodeActivity's injected fields.
 */
package via.rider.activities;

/**
 * Lets the activity component inject the screen that confirms the SMS code.
 */
public interface ConfirmationActivityInjector {
    void injectEnterVerificationCodeActivity(EnterVerificationCodeActivity activity);
}
