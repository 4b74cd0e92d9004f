/*
 * Both methods walk the same list, skip null entries and types without passengers, and differ only
 * in labelling each entry by title or by id.
 */
package via.rider.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import via.rider.frontend.entity.rider.PlusOneType;

/**
 * Passenger types with their counts as analytics report them, e.g. "Adult:2, Child:1"; types with
 * no passengers are left out.
 */
public final class PlusOneTypeFormatter {

    private PlusOneTypeFormatter() {
    }

    /**
     * By the types' titles; empty without types.
     */
    @NonNull
    public static String formatPlusOneTypeForMparticle(@Nullable List<PlusOneType> types) {
        List<String> parts = new ArrayList<>();
        if (types != null) {
            for (PlusOneType type : types) {
                // Only counts above zero pass, so negative counts are skipped as well as zero.
                if (type != null && type.getCurrentPassengersCount() > 0) {
                    parts.add(type.getTitle() + ":" + type.getCurrentPassengersCount());
                }
            }
        }
        // With no types or none counted the result is the empty string; e.g. Adult with 2 and
        // Child with 0 give "Adult:2".
        return String.join(", ", parts);
    }

    /**
     * By the types' ids, as the ticketing events identify them, e.g. "12:2, 15:1".
     */
    @NonNull
    public static String formatPlusOneTypeForTicketingMparticle(@Nullable List<PlusOneType> types) {
        List<String> parts = new ArrayList<>();
        if (types != null) {
            for (PlusOneType type : types) {
                if (type != null && type.getCurrentPassengersCount() > 0) {
                    parts.add(type.getId() + ":" + type.getCurrentPassengersCount());
                }
            }
        }
        // Example: ids 12 with 0 and 15 with 3 give "15:3".
        return String.join(", ", parts);
    }
}
