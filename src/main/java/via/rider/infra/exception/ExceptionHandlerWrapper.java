/*
 * Reports handled exceptions and messages through one process-wide instance. Each report is logged
 * at warning level and then passed, in registration order, to every listener added with
 * addListener. initHandler installs a default uncaught-exception handler that logs at error level
 * and then chains to the handler that was set before it. Uncaught exceptions go only to the log,
 * never to the listeners.
 */
package via.rider.infra.exception;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import via.rider.infra.ViaInfra;
import via.rider.infra.logging.ViaLogger;

/**
 * The one place where handled exceptions and notable messages are reported. Each report is
 * written to the log and handed to every registered listener (crash reporting, for example).
 */
public final class ExceptionHandlerWrapper {

    /**
     * Receives every reported exception and message.
     */
    public interface ExceptionListener {
        void onException(@NonNull Throwable throwable);

        void onMessage(@NonNull String message);
    }

    private static final ViaLogger LOGGER = ViaLogger.getLogger(ExceptionHandlerWrapper.class);

    private static final ExceptionHandlerWrapper INSTANCE = new ExceptionHandlerWrapper();

    /**
     * Copy-on-write, so a listener added while a report is being delivered does not disturb that
     * loop; the running loop keeps iterating its older snapshot.
     */
    private final List<ExceptionListener> mListeners = new CopyOnWriteArrayList<>();

    private ExceptionHandlerWrapper() {
    }

    @NonNull
    public static ExceptionHandlerWrapper getInstance() {
        return INSTANCE;
    }

    /**
     * Adding the same listener twice has no effect.
     */
    public void addListener(@NonNull ExceptionListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Sets up the infra layer for the application (see ViaInfra) and has uncaught exceptions
     * written to the log before the previous default handler runs.
     */
    public void initHandler(@NonNull Context context) {
        ViaInfra.init(context);
        // Captured before it is replaced, so the earlier handler still runs after logging. Calling
        // initHandler twice wraps the first wrapper, so an uncaught exception is logged twice.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            LOGGER.error("Uncaught exception in thread " + thread.getName(), throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public void logException(@Nullable Throwable throwable) {
        // Null is dropped before logging, so listeners only ever receive non-null values, as their
        // annotations declare.
        if (throwable == null) {
            return;
        }
        LOGGER.warning("Handled exception", throwable);
        for (ExceptionListener listener : mListeners) {
            listener.onException(throwable);
        }
    }

    public void logMessage(@Nullable String message) {
        if (message == null) {
            return;
        }
        LOGGER.warning(message);
        for (ExceptionListener listener : mListeners) {
            listener.onMessage(message);
        }
    }
}
