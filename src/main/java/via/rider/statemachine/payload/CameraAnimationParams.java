/*
 * Builder-style holder of a map camera move: callers chain addLocation, setAnimate and setZoom,
 * then read the values back through the getters.
 */
package via.rider.statemachine.payload;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describes a camera animation for the map: the locations to show, whether to animate and the zoom
 * level. Each setter returns this so the parameters can be chained.
 */
public class CameraAnimationParams {
    /**
     * Final and grown only by addLocation; duplicates and null entries are kept as given.
     */
    private final List<LatLng> mLocations = new ArrayList<>();
    private boolean mAnimate;
    /**
     * Stays 0 until setZoom is called, just as mAnimate stays false until setAnimate is called.
     */
    private float mZoom;

    public CameraAnimationParams addLocation(LatLng location) {
        mLocations.add(location);
        return this;
    }

    public CameraAnimationParams setAnimate(boolean animate) {
        mAnimate = animate;
        return this;
    }

    public CameraAnimationParams setZoom(float zoom) {
        mZoom = zoom;
        return this;
    }

    /** The locations to show, in the order they were added. */
    public List<LatLng> getLocations() {
        // A read-only view over the live list, so it shows later addLocation calls but rejects
        // changes made through it.
        return Collections.unmodifiableList(mLocations);
    }

    public boolean isAnimate() {
        return mAnimate;
    }

    /** The zoom level; 0 when none was set, the current zoom is then kept. */
    public float getZoom() {
        return mZoom;
    }
}
