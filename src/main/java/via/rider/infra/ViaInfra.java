/*
 * Keeps one process-wide context in a static field. init stores it, and getContext hands it out
 * and fails loudly when it is read before being set.
 */
package via.rider.infra;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Holds the application context for the infra helpers that have no context of their own
 * (permission checks, accessibility state). ExceptionHandlerWrapper.initHandler sets it while the
 * application starts.
 */
public final class ViaInfra {

    /**
     * volatile, so a context set on one thread is seen by reads on any other thread.
     */
    private static volatile Context sContext;

    private ViaInfra() {
    }

    /**
     * Keeps the application context, never an activity, so nothing is leaked.
     */
    public static void init(@NonNull Context context) {
        Context applicationContext = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext returns null.
        sContext = applicationContext != null ? applicationContext : context;
    }

    /**
     * @throws IllegalStateException when called before init
     */
    @NonNull
    public static Context getContext() {
        // Reads the field once, so the null check and the return see the same value.
        Context context = sContext;
        if (context == null) {
            throw new IllegalStateException("ViaInfra is not initialized; ExceptionHandlerWrapper.initHandler sets it up");
        }
        return context;
    }
}
