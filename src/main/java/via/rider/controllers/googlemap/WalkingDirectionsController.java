/*
 * Draws walking routes as grey dotted polylines and keeps one line per route in a map keyed by the
 * route, so each route can be redrawn or removed on its own. Routes can be passed in ready-made
 * through show. showWithCallback instead asks the walking directions repository for the route from
 * the rider's location to a destination, and reports the outcome to a MapLifecycleListener.
 */
package via.rider.controllers.googlemap;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.HashMap;
import java.util.Map;

import ridewithvia.RMVOnDemand.R;
import via.rider.interfaces.controller.MapLifecycleListener;
import via.rider.frontend.entity.location.LocationFix;
import via.rider.model.WalkingRoute;
import via.rider.repository.WalkingDirectionsRepository;

/**
 * Draws walking routes on the map as dotted lines, one line per route.
 */
public class WalkingDirectionsController extends BaseMapController {

    /**
     * Walking directions requests.
     */
    public static class Directions {

        /**
         * A request for the walking route from the rider's location to {@code destination}.
         */
        public static class Request {
            @NonNull
            private final LocationFix destination;

            public Request(@NonNull LocationFix destination) {
                this.destination = destination;
            }

            @NonNull
            public LocationFix getDestination() {
                return destination;
            }
        }
    }

    /**
     * Keyed by WalkingRoute through its equals and hashCode, so show and remove find a line for
     * any route equal to the one that was drawn.
     */
    private final Map<WalkingRoute, Polyline> routeLines = new HashMap<>();
    private final WalkingDirectionsRepository repository = new WalkingDirectionsRepository();

    public WalkingDirectionsController(@NonNull Activity activity, @Nullable GoogleMap googleMap) {
        super(activity, googleMap);
    }

    /**
     * Draws {@code walkingRoute} once it is ready; a route already drawn is redrawn.
     */
    public void show(@Nullable WalkingRoute walkingRoute, boolean routeReady) {
        // Nothing is drawn for a missing or not-ready route, before the map exists, or for a route
        // with no points.
        if (walkingRoute == null || !routeReady || googleMap == null || walkingRoute.getPoints().isEmpty()) {
            return;
        }
        // Removing first means a route drawn twice does not leave its old line on the map.
        remove(walkingRoute);
        Polyline line = googleMap.addPolyline(new PolylineOptions()
                .addAll(walkingRoute.getPoints())
                .width(getResources().getDimension(R.dimen.polyline_width))
                .color(ContextCompat.getColor(activity, R.color.color_grey60))
                .pattern(RideVisualizationController.createDotPattern()));
        routeLines.put(walkingRoute, line);
    }

    public void remove(@Nullable WalkingRoute walkingRoute) {
        // HashMap accepts a null key, so remove(null) just finds nothing.
        Polyline line = routeLines.remove(walkingRoute);
        if (line != null) {
            line.remove();
        }
    }

    /**
     * Looks the route of {@code request} up and draws it; {@code listener} hears onMapStart once it
     * is drawn and onMapStop when no route was found.
     */
    public void showWithCallback(@NonNull Directions.Request request, @NonNull MapLifecycleListener listener) {
        repository.getWalkingDirections(activity, request.getDestination(), route -> {
            // show runs before onMapStart, so any line is already added when the listener hears of
            // it; an error draws nothing and only calls onMapStop.
            show(route, true);
            listener.onMapStart();
        }, error -> listener.onMapStop());
    }
}
