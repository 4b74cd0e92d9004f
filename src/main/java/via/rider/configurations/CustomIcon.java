/*
 * Each constant carries the app's default drawable, read through getDefaultRes when no replacement
 * icon is given.
 */
package via.rider.configurations;

import androidx.annotation.DrawableRes;

import ridewithvia.RMVOnDemand.R;

/**
 * The map icons that a seasonal configuration may replace, each with the app's own drawable that
 * is used otherwise.
 */
public enum CustomIcon {
    ORIGIN_PIN(R.drawable.ic_origin_pin),
    DESTINATION_PIN(R.drawable.ic_destination_pin),
    MARKER_DISABLED(R.drawable.ic_marker_disabled),
    PICKUP_MARKER(R.drawable.ic_pickup_marker),
    DROPOFF_MARKER(R.drawable.ic_dropoff_marker),
    VAN_MARKER(R.drawable.ic_vanpin),
    PUBLIC_TRANSPORT_VAN_ICON(R.drawable.ic_public_transport_van);

    @DrawableRes
    private final int defaultRes;

    CustomIcon(@DrawableRes int defaultRes) {
        this.defaultRes = defaultRes;
    }

    @DrawableRes
    public int getDefaultRes() {
        return defaultRes;
    }
}
