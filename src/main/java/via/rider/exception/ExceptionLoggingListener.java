/*
 * Listener plugged into ExceptionHandlerWrapper that forwards each report straight to the Sentry
 * SDK. Throwables go to captureException, and plain messages go to captureMessage at WARNING
 * level. It keeps no state.
 */
package via.rider.exception;

import androidx.annotation.NonNull;

import io.sentry.Sentry;
import io.sentry.SentryLevel;

import via.rider.infra.exception.ExceptionHandlerWrapper;

/**
 * Sends the exceptions and messages reported through ExceptionHandlerWrapper to Sentry (set up by
 * SentrySetup), so handled failures show up next to crashes.
 */
public class ExceptionLoggingListener implements ExceptionHandlerWrapper.ExceptionListener {

    @Override
    public void onException(@NonNull Throwable throwable) {
        Sentry.captureException(throwable);
    }

    @Override
    public void onMessage(@NonNull String message) {
        Sentry.captureMessage(message, SentryLevel.WARNING);
    }
}
