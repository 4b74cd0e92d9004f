/*
 * Checks the device-wide location switch through LocationManagerCompat, which chooses the system
 * query that suits the running platform level.
 */
package via.rider.infra.utils;

import android.content.Context;
import android.location.LocationManager;

import androidx.annotation.NonNull;
import androidx.core.location.LocationManagerCompat;

/**
 * Device location settings. Open so that the app's geo helpers can build on it.
 */
public class LocationUtils {

    protected LocationUtils() {
    }

    /**
     * True when location is switched on in the device settings (independent of the app's
     * permission).
     */
    public static boolean isLocationServicesEnabled(@NonNull Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager service reads as location switched off.
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }
}
