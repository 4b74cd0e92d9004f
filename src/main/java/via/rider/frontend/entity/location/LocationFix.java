/*
 * Pairs a map position with a bearing and its creation time, so consumers can compare timestamps
 * and discard results computed for an earlier fix. Position and timestamp are fixed at
 * construction, and only the bearing can change afterwards, through setBearing.
 */
package via.rider.frontend.entity.location;

import com.google.android.gms.maps.model.LatLng;

/**
 * A position with a bearing in degrees, stamped with the wall-clock time it was taken so that
 * answers for an older fix can be told apart from newer ones.
 */
public class LocationFix {

    private final LatLng mLatLng;
    private double mBearing;
    private final long mTimestamp;

    /**
     * The bearing defaults to 0.0 when none is known.
     */
    public LocationFix(LatLng latLng) {
        this(latLng, 0.0);
    }

    public LocationFix(LatLng latLng, double bearing) {
        mLatLng = latLng;
        mBearing = bearing;
        // This is wall-clock time, so a change to the system clock can give a later fix a smaller
        // timestamp.
        mTimestamp = System.currentTimeMillis();
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    public double getBearing() {
        return mBearing;
    }

    public void setBearing(double bearing) {
        mBearing = bearing;
    }

    /**
     * Creation time in milliseconds since the epoch.
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public String toString() {
        return "LocationFix{latLng=" + mLatLng + ", bearing=" + mBearing + ", timestamp=" + mTimestamp + '}';
    }
}
