/*
 * Holds a mutable latitude and longitude pair in degrees, written as "lat" and "lng". The
 * constructors and fromGoogle convert from map and platform types, and getGoogleStyleLatLng
 * converts back. isValid screens out NaN, out-of-range and (0, 0) points.
 */
package via.rider.frontend.entity.location;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Coordinates as the server sends them, {"lat": .., "lng": ..}, in degrees.
 */
public class ViaLatLng implements Serializable {

    private double mLat;
    private double mLng;

    /**
     * Leaves both values at 0.0, which isValid reports as invalid.
     */
    public ViaLatLng() {
    }

    @JsonCreator
    public ViaLatLng(@JsonProperty("lat") double lat,
                     @JsonProperty("lng") double lng) {
        mLat = lat;
        mLng = lng;
    }

    public ViaLatLng(LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
    }

    public ViaLatLng(android.location.Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    /**
     * Null-safe conversion from a Google LatLng.
     */
    public static ViaLatLng fromGoogle(LatLng latLng) {
        return latLng == null ? null : new ViaLatLng(latLng);
    }

    @JsonProperty("lat")
    public double getLat() {
        return mLat;
    }

    @JsonProperty("lat")
    public void setLat(double lat) {
        mLat = lat;
    }

    @JsonProperty("lng")
    public double getLng() {
        return mLng;
    }

    @JsonProperty("lng")
    public void setLng(double lng) {
        mLng = lng;
    }

    @JsonIgnore
    public LatLng getGoogleStyleLatLng() {
        return new LatLng(mLat, mLng);
    }

    /**
     * A point is valid when both values are in range and it is not the (0, 0) placeholder that an
     * unset location carries.
     */
    @JsonIgnore
    public boolean isValid() {
        // (91.0, 10.0) fails the latitude range and (0.0, 0.0) fails the placeholder check. (0.0,
        // 10.0) passes, because only the case where both values are zero is rejected.
        return !Double.isNaN(mLat) && !Double.isNaN(mLng)
                && mLat >= -90.0 && mLat <= 90.0
                && mLng >= -180.0 && mLng <= 180.0
                && !(mLat == 0.0 && mLng == 0.0);
    }

    /**
     * The point as a query value, "lat,lng".
     */
    public String toQuery() {
        // Uses Java's default double formatting, so 0.00001 appears as 1.0E-5.
        return mLat + "," + mLng;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ViaLatLng that = (ViaLatLng) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        // This matches hashCode, which hashes the same bit patterns.
        return Double.compare(that.mLat, mLat) == 0 && Double.compare(that.mLng, mLng) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(mLat);
        int result = (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(mLng);
        return 31 * result + (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "ViaLatLng{lat=" + mLat + ", lng=" + mLng + '}';
    }
}
