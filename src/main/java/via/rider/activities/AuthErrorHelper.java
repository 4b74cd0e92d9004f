/*
 * Handles a rejected session from any screen. logoutOnAuthError logs the failing API path, stores
 * the error in the auth error repository, logs the rider out and finishes the activity, and
 * handleAuthError makes the same call. showAuthErrorDialog is separate: it builds a message from
 * the error and shows it.
 */
package via.rider.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import via.rider.account.use_case.LogOutUseCase;
import via.rider.frontend.error.AuthError;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.AuthErrorRepositoryEntryPoint;
import via.rider.util.DialogUtils;

/**
 * What a screen does when the server rejects the rider's session: the error is kept, the rider is
 * logged out and the app restarts from its launcher, which shows the kept error.
 */
public final class AuthErrorHelper {
    private static final ViaLogger logger = ViaLogger.getLogger(AuthErrorHelper.class);

    private AuthErrorHelper() {
    }

    public static void logoutOnAuthError(Activity activity, AuthError authError) {
        // A null error is accepted: the log shows a null path and the null is stored as it is.
        logger.warning("auth error, logging out: " + (authError == null ? null : authError.getApiPath()));
        // The error is stored before the log out and finish, so whatever runs after those steps
        // can already read it.
        AuthErrorRepositoryEntryPoint.getAuthErrorRepository(activity.getApplicationContext()).setAuthError(authError);
        LogOutUseCase.create().invoke(true);
        activity.finish();
    }

    public static void handleAuthError(Activity activity, AuthError authError) {
        logoutOnAuthError(activity, authError);
    }

    /**
     * Tells the rider why the session ended; the listener runs when the dialog is confirmed.
     */
    public static void showAuthErrorDialog(Activity activity, AuthError authError, DialogInterface.OnClickListener onClickListener) {
        // Prefers the server's error message, then the exception message, then a generic server
        // error string; unlike logoutOnAuthError, this method needs a non-null authError.
        String message = !TextUtils.isEmpty(authError.getErrorMessage()) ? authError.getErrorMessage() : authError.getMessage();
        if (TextUtils.isEmpty(message)) {
            message = activity.getString(via.rider.infra.R.string.error_server);
        }
        DialogUtils.showMessageDialog(activity, message, onClickListener);
    }
}
