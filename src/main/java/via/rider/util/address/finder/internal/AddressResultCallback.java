/*
 * Callback for a finished address lookup; AddressFinder passes non-null results on and drops null
 * ones.
 */
package via.rider.util.address.finder.internal;

import androidx.annotation.Nullable;

import via.rider.util.address.finder.AddressFinderResult;

/**
 * Gets the address found for a request; null when none could be given.
 */
public interface AddressResultCallback {
    void onResult(@Nullable AddressFinderResult result);
}
