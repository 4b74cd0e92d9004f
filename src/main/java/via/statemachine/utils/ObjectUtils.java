/*
 * Static helpers that trade thrown exceptions and nulls for fallback values; the private
 * constructor keeps the class from being instantiated.
 */
package via.statemachine.utils;

import java.util.function.Supplier;

/**
 * Null- and exception-safe helpers for reading values out of object graphs.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * Returns what the resolver yields, or {@code orElse} when it yields null or throws (a broken
     * chain such as a null payload).
     */
    public static <T> T resolveOrElse(Supplier<T> resolver, T orElse) {
        try {
            // Only RuntimeException is caught; an Error thrown by the resolver still propagates.
            T value = resolver.get();
            return value != null ? value : orElse;
        } catch (RuntimeException ex) {
            return orElse;
        }
    }

    /**
     * Returns what the resolver yields, or null when it throws (a broken chain such as a null
     * schedule).
     */
    public static <T> T resolveOrNull(Supplier<T> resolver) {
        // With a null fallback, a null result and a thrown exception look the same to the caller.
        return resolveOrElse(resolver, null);
    }

    /**
     * True when the object's class is exactly one of the given classes; subclasses do not count.
     */
    public static boolean isExactInstanceOfAny(Object object, Class<?>... classes) {
        if (object == null || classes == null) {
            return false;
        }
        for (Class<?> clazz : classes) {
            // Class equality is identity, so a subclass or an interface never matches, and null
            // entries never match. Example: an ArrayList checked against List.class gives false.
            if (object.getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }
}
