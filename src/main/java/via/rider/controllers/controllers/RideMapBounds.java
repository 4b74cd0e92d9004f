/*
 * Turns the screen's corners into map coordinates to get the visible map area. The display's
 * top-right and bottom-left pixels go through the map projection and form the bounds.
 */
package via.rider.controllers.controllers;

import android.graphics.Point;
import android.view.Display;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import via.rider.ViaRiderApplication;

public class RideMapBounds {

    public LatLngBounds computeVisibleBounds(GoogleMap gMap, Display display) {
        LatLngBounds bounds;

        try {
            Point size = new Point();
            display.getSize(size);
            // Screen pixels grow rightward and downward, so (width, 0) is the top-right corner and
            // (0, height) the bottom-left.
            Point topRight = new Point(size.x, 0);
            Point bottomLeft = new Point(0, size.y);
            LatLng latLngTopRight = gMap.getProjection().fromScreenLocation(topRight);
            LatLng latLngBottomLeft = gMap.getProjection().fromScreenLocation(bottomLeft);
            bounds = new LatLngBounds(latLngBottomLeft, latLngTopRight);
        } catch (IllegalArgumentException | NullPointerException e) {
            ViaRiderApplication.getInstance().getExceptionHandler().logException(e);
            // On failure the exception is logged and the bounds become a single point at latitude
            // 0, longitude 0, so callers still get bounds.
            bounds = LatLngBounds.builder().include(new LatLng(0, 0)).build();
        }
        return bounds;
    }
}
