/*
 * Answers every toggle query with true; there is no state or configuration behind it.
 */
package via.rider.services;

public final class FeatureToggles {
    public static boolean isEnabled() {
        return true;
    }
}
