/*
 * Pairs a route part's points with its colour; both are set once in the constructor.
 */
package via.rider.model;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

/**
 * A part of a route drawn on the map: its points and the colour it is drawn in.
 */
public class RouteSegment {

    @NonNull
    private final List<LatLng> mPoints;
    @ColorInt
    private final int mColor;

    public RouteSegment(@NonNull List<LatLng> points, @ColorInt int color) {
        // unmodifiableList is a read-only view, so changes the caller makes to the passed list
        // still show here.
        mPoints = Collections.unmodifiableList(points);
        mColor = color;
    }

    @NonNull
    public List<LatLng> getPoints() {
        return mPoints;
    }

    @ColorInt
    public int getColor() {
        return mColor;
    }
}
