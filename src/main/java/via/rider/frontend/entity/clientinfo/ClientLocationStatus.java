/*
 * Immutable JSON value with the keys "ts" and "location_services_enabled", read through the
 * constructor and written from the getters.
 */
package via.rider.frontend.entity.clientinfo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Whether location services were on, sampled at the given time in seconds since the epoch.
 */
public class ClientLocationStatus implements Serializable {

    /**
     * A double, so the timestamp may carry fractions of a second. Both fields are primitives, so
     * under Jackson's default settings a missing key reads as 0 or false rather than null.
     */
    private final double mTimestamp;
    private final boolean mLocationServicesEnabled;

    @JsonCreator
    public ClientLocationStatus(@JsonProperty("ts") double timestamp,
                                @JsonProperty("location_services_enabled") boolean locationServicesEnabled) {
        mTimestamp = timestamp;
        mLocationServicesEnabled = locationServicesEnabled;
    }

    @JsonProperty("ts")
    public double getTimestamp() {
        return mTimestamp;
    }

    @JsonProperty("location_services_enabled")
    public boolean isLocationServicesEnabled() {
        return mLocationServicesEnabled;
    }
}
