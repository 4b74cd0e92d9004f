package via.rider.interfaces;

import com.google.android.gms.maps.model.LatLng;

/**
 * Small predicate for location filtering.
 */
public interface LatLngFilter {
    /**
     * Returns true to keep the point, false to filter it out.
     */
    boolean accept(LatLng point);
}
