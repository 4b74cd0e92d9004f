/*
 * Checked exception, so callers of geocoding code must catch it or declare it; the cause may be
 * null.
 */
package via.rider.exception;

import androidx.annotation.Nullable;

/**
 * Turning an address into a location, or a location into an address, failed; the cause, when
 * known, is the underlying error.
 */
public class GeocodeException extends Exception {

    public GeocodeException(String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}
