/*
 * Adapts the callback-style location API to a listener that takes a single location.
 */
package via.rider.controllers.googlemap;

import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationResult;

/**
 * Hands the newest location of every location result to a listener.
 */
public class LocationCallbackWrapper extends LocationCallback {

    private final LocationListener listener;

    public LocationCallbackWrapper(@NonNull LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLocationResult(@NonNull LocationResult result) {
        // A result can hold several locations; only the newest is passed on, and a result without
        // one is skipped, so the listener never gets null.
        Location location = result.getLastLocation();
        if (location != null) {
            listener.onLocationChanged(location);
        }
    }
}
