/*
 * Holds one computed walking route as an immutable value: the destination fix it answers, the
 * polyline points, and the distance and duration as whole meters and seconds.
 */
package via.rider.model;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

import via.rider.frontend.entity.location.LocationFix;

/**
 * A walking route from the rider to a place (e.g. their pickup): the points of its line, its
 * length in meters and its walking time in seconds, for the place fix it was asked for.
 */
public class WalkingRoute {

    @NonNull
    private final LocationFix mDestination;
    @NonNull
    private final List<LatLng> mPoints;
    private final int mDistanceMeters;
    private final int mDurationSeconds;

    public WalkingRoute(@NonNull LocationFix destination, @NonNull List<LatLng> points, int distanceMeters, int durationSeconds) {
        mDestination = destination;
        // The list is wrapped rather than copied, so callers of getPoints cannot modify it, but
        // later changes to the list that was passed in still show through.
        mPoints = Collections.unmodifiableList(points);
        mDistanceMeters = distanceMeters;
        mDurationSeconds = durationSeconds;
    }

    @NonNull
    public LocationFix getDestination() {
        return mDestination;
    }

    @NonNull
    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getDistanceMeters() {
        return mDistanceMeters;
    }

    public int getDurationSeconds() {
        return mDurationSeconds;
    }
}
