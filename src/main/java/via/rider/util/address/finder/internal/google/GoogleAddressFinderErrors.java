/*
 * Turns a geocoding status other than OK into a GeocodingException that keeps the status for
 * callers to inspect.
 */
package via.rider.util.address.finder.internal.google;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import via.rider.frontend.entity.google.Status;

/**
 * The errors a failed Google geocoding answer is reported with.
 */
public final class GoogleAddressFinderErrors {

    private GoogleAddressFinderErrors() {
    }

    /**
     * A geocoding answer other than OK.
     */
    public static class GeocodingException extends Exception {
        @Nullable
        private final Status status;

        public GeocodingException(@Nullable Status status) {
            // The message embeds the status's string form, or "null" when there is none.
            super("Geocoding failed with status " + status);
            this.status = status;
        }

        @Nullable
        public Status getStatus() {
            return status;
        }
    }

    /**
     * Typed as Throwable so it fits AddressErrorCallback.onError; a null status still yields an
     * exception.
     */
    @NonNull
    public static Throwable fromStatus(@Nullable Status status) {
        return new GeocodingException(status);
    }
}
