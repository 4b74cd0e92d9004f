/*
 * Holds the home search feature flag, whose check returns true with no conditions.
 */
package via.rider.features.home_search_screen.viewmodel;

public final class HomeSearchFeatureFlags {

    public static boolean isEnabled() {
        // Always enabled.
        return true;
    }
}
