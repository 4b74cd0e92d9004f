/*
 * The generated activity component implements this to fill an EditAccountInfoActivity's injected
 * fields.
 */
package via.rider.activities;

/**
 * Lets the activity component inject an EditAccountInfoActivity.
 */
public interface AccountActivityInjector {
    void injectEditAccountInfoActivity(EditAccountInfoActivity activity);
}
