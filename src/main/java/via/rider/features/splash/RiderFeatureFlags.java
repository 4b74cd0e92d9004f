/*
 * Reports a feature flag that is hard-coded to always be enabled.
 */
package via.rider.features.splash;

public final class RiderFeatureFlags {
  public static boolean isEnabled() {
    return true;
  }
}
