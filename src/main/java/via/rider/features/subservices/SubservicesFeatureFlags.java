/*
 * Exposes a single feature switch whose check always reports enabled.
 */
package via.rider.features.subservices;

public final class SubservicesFeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
