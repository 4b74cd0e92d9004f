/*
 * Implementers must handle a null result as well as a location.
 */
package via.rider.interfaces;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

/**
 * The result of a one-time location request: null when no location came in time.
 */
public interface LocationListener {
    void onLocationResult(@Nullable LatLng location);
}
