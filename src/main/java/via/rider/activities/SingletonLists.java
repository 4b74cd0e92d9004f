package via.rider.activities;

import java.util.List;

/**
 * Wraps one object in an unmodifiable one-element list; List.of rejects null elements, so a null
 * argument throws.
 */
public final class SingletonLists {
    public static List asList(Object obj) {
        return List.of(new Object[]{obj});
    }
}
