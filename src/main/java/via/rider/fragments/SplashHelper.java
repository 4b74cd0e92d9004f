/*
 * Reports whether template configs are present, the same check SplashFragment uses to pick its
 * layout.
 */
package via.rider.fragments;

import via.rider.managers.FeatureFlags;

/**
 * Decides how the splash looks: a city template brings its own layout with a rotating logo,
 * otherwise the plain logo moves into the onboarding screen.
 */
public final class SplashHelper {
    private SplashHelper() {
    }

    public static boolean usesRotatingLogo() {
        return FeatureFlags.getTemplatesConfigs() != null;
    }
}
