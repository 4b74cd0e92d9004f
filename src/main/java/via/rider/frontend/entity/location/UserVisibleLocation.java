/*
 * Represents a location shown to the rider. Jackson reads and writes the fields directly through
 * their annotations, while the getters are ignored so they add no keys of their own. The
 * coordinates are kept as two boxed values and combined into a ViaLatLng only when asked, and only
 * when both are present.
 */
package via.rider.frontend.entity.location;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A location as shown to the rider: coordinates sent flat as "lat" and "lng", the texts that
 * describe it and, for a moving van, its bearing and whether its marker may be snapped to the road.
 */
public class UserVisibleLocation implements Serializable {

    /**
     * Boxed, so a missing "lat" stays null, and getLatlng then returns null rather than a point at
     * 0.
     */
    @JsonProperty("lat")
    private final Double mLat;

    @JsonProperty("lng")
    private final Double mLng;

    @JsonProperty("description")
    private final String mDescription;

    @JsonProperty("short_description")
    private final String mShortDescription;

    @JsonProperty("corner_short_description")
    private final String mCornerShortDescription;

    /**
     * Primitive, so a missing "bearing" decodes as 0.0, and a missing "should_snap" decodes as
     * false.
     */
    @JsonProperty("bearing")
    private final double mBearing;

    @JsonProperty("should_snap")
    private final boolean mShouldSnap;

    @JsonCreator
    public UserVisibleLocation(@JsonProperty("lat") Double lat,
                               @JsonProperty("lng") Double lng,
                               @JsonProperty("description") String description,
                               @JsonProperty("short_description") String shortDescription,
                               @JsonProperty("corner_short_description") String cornerShortDescription,
                               @JsonProperty("bearing") double bearing,
                               @JsonProperty("should_snap") boolean shouldSnap) {
        mLat = lat;
        mLng = lng;
        mDescription = description;
        mShortDescription = shortDescription;
        mCornerShortDescription = cornerShortDescription;
        mBearing = bearing;
        mShouldSnap = shouldSnap;
    }

    /**
     * Null when either coordinate is missing.
     */
    @Nullable
    @JsonIgnore
    public ViaLatLng getLatlng() {
        // Builds a new ViaLatLng on each call. With lat 40.0 and lng null the result is null, not
        // a point at longitude 0.
        return mLat != null && mLng != null ? new ViaLatLng(mLat, mLng) : null;
    }

    @JsonIgnore
    public String getDescription() {
        return mDescription;
    }

    @Nullable
    @JsonIgnore
    public String getShortDescription() {
        return mShortDescription;
    }

    @Nullable
    @JsonIgnore
    public String getCornerShortDescription() {
        return mCornerShortDescription;
    }

    @JsonIgnore
    public double getBearing() {
        return mBearing;
    }

    /**
     * Ignored for JSON, so the getShouldSnap name has no effect on the wire key, which comes from
     * the field.
     */
    @JsonIgnore
    public boolean getShouldSnap() {
        return mShouldSnap;
    }
}
