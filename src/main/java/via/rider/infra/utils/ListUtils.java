/*
 * Null-tolerant checks for callers that may hold null collections or lists.
 */
package via.rider.infra.utils;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe list checks.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /**
     * True for null and for an empty collection.
     */
    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Element-wise equality that also accepts nulls: two nulls are equal, a null and a list are
     * not.
     */
    public static boolean safeEquals(@Nullable List<?> first, @Nullable List<?> second) {
        // Covers both nulls and the same instance. Otherwise List.equals compares size and each
        // element in order, so [a, b] and [b, a] differ.
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.equals(second);
    }
}
