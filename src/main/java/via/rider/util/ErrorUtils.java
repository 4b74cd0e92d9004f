/*
 * Classifies a failure as a backend API error by its type; null or any other Throwable gives
 * false.
 */
package via.rider.util;

import androidx.annotation.Nullable;

import via.rider.infra.frontend.error.APIError;

/**
 * Tells errors from the app's backend apart from other failures.
 */
public final class ErrorUtils {

    private ErrorUtils() {
    }

    /**
     * True when the failure is an error answered by the backend (an {@link APIError}).
     */
    public static boolean isApiError(@Nullable Throwable error) {
        return error instanceof APIError;
    }
}
