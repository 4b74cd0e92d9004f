/*
 * Contract for injecting dependencies into a given SignUpActivity instance.
 */
package via.rider.activities;

public interface SignUpActivityInjector {
    void inject(SignUpActivity signUpActivity);
}
