/*
 * Callback for route updates. The current location fix is always given, while the destination and
 * the driver location may each be null.
 */
package via.rider.interfaces.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import via.rider.frontend.entity.location.LocationFix;

public interface RouteListener {
    void onRouteUpdated(@NonNull LocationFix currentLocation, @Nullable LatLng destination, @Nullable LatLng driverLocation);
}
