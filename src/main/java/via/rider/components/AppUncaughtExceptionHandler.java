/*
 * Wraps the previous default handler. On a crash it logs and reports the throwable, then delegates
 * to the handler captured at construction. Any failure while reporting is swallowed, so the
 * delegation still happens.
 */
package via.rider.components;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.infra.logging.ViaLogger;

/**
 * The app's default handler for uncaught exceptions: it hands the exception to the exception
 * listeners (crash reporting) and then to the handler that was the default before it, which ends
 * the process.
 */
public class AppUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final ViaLogger logger = ViaLogger.getLogger(AppUncaughtExceptionHandler.class);

    @Nullable
    private final Thread.UncaughtExceptionHandler previousHandler;

    /**
     * Remembers the default handler in place at construction time, so it must be created before
     * it is installed.
     */
    public AppUncaughtExceptionHandler() {
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        try {
            logger.error("Crash in thread " + thread.getName(), throwable);
            // Logging runs before reporting, and both share one try block, so if logging throws,
            // reporting is skipped as well.
            ExceptionHandlerWrapper.getInstance().logException(throwable);
        } catch (Throwable reportingFailure) {
            // Reporting must never hide the original crash.
        }
        // Skips delegation when the captured handler is this same object, which would recurse.
        // With no previous handler, the method returns after reporting.
        if (previousHandler != null && previousHandler != this) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
