/*
 * Callback taking the non-null reason an address lookup failed.
 */
package via.rider.util.address.finder.internal;

import androidx.annotation.NonNull;

/**
 * Gets why an address could not be found.
 */
public interface AddressErrorCallback {
    void onError(@NonNull Throwable error);
}
