/*
 * Single-method callback that is handed a LoginActivity instance when invoked.
 */
package via.rider.activities;

public interface LoginActivityCallback {

    void onLoginActivityReady(LoginActivity activity);
}
