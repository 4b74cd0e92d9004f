/*
 * Component entry point that injects an EnterVerificationCodeActivity's fields in one call.
 */
package via.rider.activities;

/**
 * Injects an EnterVerificationCodeActivity through the activity component.
 */
public interface EnterVerificationCodeInjector {
    void inject(EnterVerificationCodeActivity activity);
}
