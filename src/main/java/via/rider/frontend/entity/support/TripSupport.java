/*
 * Immutable settings of the in-ride support button, read from JSON through the annotated
 * constructor and written back under the same keys.
 */
package via.rider.frontend.entity.support;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.entity.support.enums.icons.trip.TripSupportActionIcon;

/**
 * The support button shown during a ride: its text, its icon and whether it is shown.
 */
public class TripSupport implements Serializable {

    private final String mTitle;
    private final TripSupportActionIcon mIcon;
    /**
     * A primitive, so a missing "enabled" key reads as false, and the button counts as hidden
     * unless the server sets it.
     */
    private final boolean mEnabled;

    @JsonCreator
    public TripSupport(@JsonProperty("title") String title,
                       @JsonProperty("icon") TripSupportActionIcon icon,
                       @JsonProperty("enabled") boolean enabled) {
        mTitle = title;
        mIcon = icon;
        mEnabled = enabled;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("icon")
    public TripSupportActionIcon getIcon() {
        return mIcon;
    }

    @JsonProperty("enabled")
    public boolean isEnabled() {
        return mEnabled;
    }
}
