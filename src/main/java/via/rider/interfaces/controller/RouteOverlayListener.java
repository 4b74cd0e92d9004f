/*
 * Callbacks for a route overlay on the map: the route shown, hidden or cleared, a polyline drawn,
 * and a route segment added.
 */
package via.rider.interfaces.controller;

import com.google.android.gms.maps.model.Polyline;

import via.rider.model.RouteSegment;

public interface RouteOverlayListener {
    void onRouteCleared();

    void onRouteShown();

    void onPolylineDrawn(Polyline polyline);

    void onRouteHidden();

    void onRouteSegmentAdded(RouteSegment routeSegment);
}
