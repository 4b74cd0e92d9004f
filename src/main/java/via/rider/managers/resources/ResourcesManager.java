/*
 * Static lookups only; the private constructor keeps the class from being instantiated. The
 * reassigning pin uses the pickup marker's default drawable, so the two change together.
 */
package via.rider.managers.resources;

import androidx.annotation.DrawableRes;

import via.rider.configurations.CustomIcon;

/**
 * Drawables whose look depends on the app's configuration.
 */
public final class ResourcesManager {

    private ResourcesManager() {
    }

    /**
     * The pin shown while the ride is being reassigned to another vehicle: the pickup marker.
     */
    @DrawableRes
    public static int getReassigningPinIcon() {
        return CustomIcon.PICKUP_MARKER.getDefaultRes();
    }
}
