/*
 * Keeps the ride route polyline and the task markers it draws, and answers whether each is shown.
 * clearRideVisualization removes the line from the map and forgets it, so isRouteShown then
 * returns false; it removes and forgets the task markers only when asked to. Also provides the
 * dash and dot line patterns that other controllers reuse.
 */
package via.rider.controllers.googlemap;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The drawing of a ride on the map: its route line and the markers of its tasks (pickup, dropoff
 * and stops on the way).
 */
public class RideVisualizationController extends BaseMapController {

    @Nullable
    private Polyline routePolyline;
    private final List<Marker> routeTaskMarkers = new ArrayList<>();

    public RideVisualizationController(@NonNull Activity activity, @Nullable GoogleMap googleMap) {
        super(activity, googleMap);
    }

    /**
     * The pattern of dashed route lines: 20px dashes with 10px gaps.
     */
    public static List<PatternItem> defaultPattern() {
        // Google Maps pattern lengths are in pixels, so these dashes do not scale with screen
        // density.
        return Arrays.asList(new Dash(20f), new Gap(10f));
    }

    /**
     * The pattern of dotted lines, such as walking paths: dots 10px apart.
     */
    public static List<PatternItem> createDotPattern() {
        return Arrays.asList(new Dot(), new Gap(10f));
    }

    public boolean isRouteShown() {
        return routePolyline != null && routePolyline.isVisible();
    }

    public boolean isRouteTasksShown() {
        // True as soon as any one task marker is visible; false for an empty list.
        for (Marker marker : routeTaskMarkers) {
            if (marker.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the route line and, when {@code clearTasks} is set, the task markers too.
     */
    public void clearRideVisualization(boolean clearTasks) {
        if (routePolyline != null) {
            routePolyline.remove();
            // Clearing the reference keeps isRouteShown from reading a polyline that has already
            // been removed from the map.
            routePolyline = null;
        }
        if (clearTasks) {
            for (Marker marker : routeTaskMarkers) {
                marker.remove();
            }
            routeTaskMarkers.clear();
        }
    }
}
