/*
 * Passes one auth error between threads through a volatile field, so a value set on one thread is
 * seen by readers on another; setting null clears it.
 */
package via.rider.repository;

import androidx.annotation.Nullable;

import via.rider.frontend.error.AuthError;

/**
 * Holds the auth error that forced a logout until the splash screen shows it. Kept in memory:
 * the logout restarts the app's screens, not its process.
 */
public class AuthErrorRepository {

    @Nullable
    private volatile AuthError mAuthError;

    public AuthErrorRepository() {
    }

    @Nullable
    public AuthError getAuthError() {
        return mAuthError;
    }

    public void setAuthError(@Nullable AuthError authError) {
        mAuthError = authError;
    }
}
