/*
 * Holds the position of a geocoding result together with how exactly that position was fixed. JSON
 * is read and written under the same "location" and "location_type" keys. Jackson builds it
 * through the annotated constructor, so both fields are final and set once, and either may be null
 * when its key is absent.
 */
package via.rider.frontend.entity.google;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Where a geocoding result lies and how precise that position is.
 */
public class Geometry implements Serializable {

    /**
     * Precision of a geocoded position, from an exact address to an approximate area.
     */
    public enum GoogleLocationType {
        ROOFTOP,
        RANGE_INTERPOLATED,
        GEOMETRIC_CENTER,
        APPROXIMATE
    }

    private final Location mLocation;
    private final GoogleLocationType mLocationType;

    @JsonCreator
    public Geometry(@JsonProperty("location") Location location,
                    @JsonProperty("location_type") GoogleLocationType locationType) {
        mLocation = location;
        mLocationType = locationType;
    }

    @JsonProperty("location")
    public Location getLocation() {
        return mLocation;
    }

    @JsonProperty("location_type")
    public GoogleLocationType getLocationType() {
        return mLocationType;
    }
}
