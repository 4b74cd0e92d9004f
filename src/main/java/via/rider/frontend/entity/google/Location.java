/*
 * Carries one latitude and longitude pair decoded from the "lat" and "lng" keys, and turns it into
 * the map library's LatLng when asked.
 */
package via.rider.frontend.entity.google;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * A point as the Google Maps web services write it, {"lat": .., "lng": ..}.
 */
public class Location implements Serializable {

    private final double mLatitude;
    private final double mLongitude;

    /**
     * Both arguments are primitive doubles, so a missing "lat" or "lng" key decodes as 0.0 rather
     * than null, unless the mapper is set to reject missing creator properties.
     */
    @JsonCreator
    public Location(@JsonProperty("lat") double latitude,
                    @JsonProperty("lng") double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    @JsonProperty("lat")
    public double getLatitude() {
        return mLatitude;
    }

    @JsonProperty("lng")
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Excluded from JSON so writing this object adds no nested point. A new LatLng is built on
     * each call, and LatLng clamps latitude to -90..90 and wraps longitude into -180..180.
     */
    @JsonIgnore
    public LatLng getGoogleStyleLatLng() {
        return new LatLng(mLatitude, mLongitude);
    }
}
