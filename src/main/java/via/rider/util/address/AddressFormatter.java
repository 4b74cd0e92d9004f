/*
 * Cuts an address down to the text before its first comma, trimmed.
 */
package via.rider.util.address;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shortens addresses for the ride history: the first part of a comma separated address (the
 * street and number), e.g. "12 Main St, Springfield, IL" gives "12 Main St".
 */
public final class AddressFormatter {

    private AddressFormatter() {
    }

    @NonNull
    public static String formatAddress(@Nullable String address) {
        if (address == null) {
            return "";
        }
        String trimmed = address.trim();
        int comma = trimmed.indexOf(',');
        // Requiring comma > 0 keeps a text that starts with a comma whole, so ", Springfield"
        // stays as it is; with no comma the whole trimmed text is returned.
        return comma > 0 ? trimmed.substring(0, comma).trim() : trimmed;
    }
}
