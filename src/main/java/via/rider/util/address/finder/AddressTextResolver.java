/*
 * One method that maps an address type to the address text on show, annotated never null.
 */
package via.rider.util.address.finder;

import androidx.annotation.NonNull;

import via.rider.model.AddressType;

/**
 * Gives the address text currently shown for an address type.
 */
public interface AddressTextResolver {
    @NonNull
    String resolve(@NonNull AddressType addressType);
}
