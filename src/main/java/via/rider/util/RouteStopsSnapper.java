/*
 * From one location fix and a list of stops, snapRoute finds the route segment nearest the fix,
 * keeps the stops from that segment's start on, and decides whether the point projected onto the
 * segment may stand in for the rider. The decision is made at once in snapRoute and kept in
 * fields; the returned Observable runs emitStops on subscription, which reads them and emits one
 * SnapResult or an error. The kept stops are a subList view of the list passed in, so the set and
 * clear calls change the caller's list.
 */
package via.rider.util;

import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.ride.RoutePoint;
import via.rider.infra.logging.ViaLogger;
import via.rider.frontend.entity.location.LocationFix;

/**
 * Snaps the current location onto the route of stops and emits the stops still ahead, with the
 * first replaced by the snapped or current position.
 */
public class RouteStopsSnapper {
    private static final ViaLogger logger = ViaLogger.getLogger(RouteStopsSnapper.class);

    private List<RoutePoint> originalStops;
    /**
     * Null until a snap sets it; a view starting at the stop that opens the nearest segment, or
     * the given list itself when it has one stop.
     */
    private List<RoutePoint> remainingStops;
    private final LocationFix location;
    private LocationFix snappedLocation;
    /**
     * Waives only the heading test; the 30 m distance test still applies.
     */
    private boolean snapEnabled;

    public RouteStopsSnapper(LocationFix currentLocation, boolean snapEnabled, List<RoutePoint> routePoints)
    {
        originalStops = routePoints;
        location = currentLocation;
        this.snapEnabled = snapEnabled;
    }

    /**
     * A fix is usable only when within 30 m of the actual location and, unless snapping is forced,
     * heading in a similar direction.
     */
    private boolean isSnappable(LocationFix snappedLocationFix) {
        return isWithinDistance(snappedLocationFix, location) && (snapEnabled || isSameHeading(snappedLocationFix, location));
    }

    /**
     * Compares bearings across north: 350 and 10 differ by 340, folded to 20, which is within 75
     * degrees.
     */
    private boolean isSameHeading(LocationFix a, LocationFix b)
    {
        // Take care of North
        double mAngle = Math.abs(a.getBearing() - b.getBearing());
        if(mAngle > 180)
        {
            mAngle = 360 - mAngle;
        }
        return mAngle <= 75.0;
    }

    private boolean isWithinDistance(LocationFix snapped, LocationFix actual)
    {
        if (snapped == null) return false;
        double distance = GeoUtils.distanceMeters(new LatLng(actual.getLatLng().latitude, actual.getLatLng().longitude), snapped.getLatLng());
        return distance < 30.0;
    }

    /**
     * Emits one result when stops remain, otherwise an error; nothing is emitted once disposed.
     */
    private void emitStops(ObservableEmitter emitter) throws Exception {
        if(emitter.isDisposed()) return ;

        if(remainingStops != null && remainingStops.size() > 0)
        {
            emitter.onNext(new SnapResult(snappedLocation, remainingStops));
        }
        else
        {
            // The error has no message; subscribers learn only that no stops remain, which also
            // happens after snapRoute clears the last stop.
            emitter.tryOnError(new Throwable());
        }
    }

    /**
     * Finds the nearest route segment and sets remainingStops from the stop matching its start;
     * with one stop, that stop is all that remains.
     */
    private LocationFix snapToRoute(final LocationFix location) {

        // With no stop list, remainingStops is left as it was.
        if(originalStops == null) return null;

        LatLng[] routePoints;
        LocationFix snappedLocationFix = null;

        if(originalStops.size() > 1)
        {
            // The result is used as segment start at [0], segment end at [1] and the projected
            // point at [2], which may be null.
            routePoints = GeoUtils.nearestRouteSegment(location, originalStops);

            // Loop through the stops to find the index the nearest point lies on in order to construct a list containing the remaining stops.
            for(int i = 0; i < originalStops.size(); i++)
            {
                RoutePoint stop = originalStops.get(i);
                LatLng latLng = stop.getGoogleLatLng();

                // Start of the segment is matched by exact coordinate equality with a stop.
                if ((routePoints[0].latitude == latLng.latitude) && (routePoints[0].longitude == latLng.longitude)){
                    remainingStops = originalStops.subList(i, originalStops.size());
                    if(routePoints[2] != null) {

                        // Construct an LocationFix & get its heading.
                        snappedLocationFix = new LocationFix(routePoints[2]);
                        float bearing = GeoUtils.bearingBetween(routePoints[0], routePoints[1]);
                        // Normalises a negative bearing into 0..360, for example -90 becomes 270.
                        bearing = (bearing < 0) ? (bearing + 360) : bearing;
                        snappedLocationFix.setBearing(bearing);
                    }
                    return snappedLocationFix;
                }
            }
        }
        else
        {
            remainingStops = originalStops;
        }
        // Reached with one stop, or when no stop equals the segment start; either way no fix is
        // produced.
        return snappedLocationFix;
    }

    /**
     * Runs snapping right away; the returned Observable only emits the result prepared here.
     */
    public Observable<SnapResult> snapRoute()
    {
        final LocationFix snappedForNow = snapToRoute(location);

        boolean snappable;
        // A fresh snap replaces the stored one. When this call produced none, a snappedLocation
        // left by an earlier call on this instance is checked again against the current fix.
        if(snappedForNow != null)
        {
            snappable = isSnappable(snappedForNow);
            snappedLocation = snappable ? snappedForNow : null;
        }else if(snappedLocation != null)
        {
            snappable = isSnappable(snappedLocation);
            if (!snappable) snappedLocation = null;
            logger.debug("mShouldSnapToRoad = " + (snappable ? "Snapped!" : "not..."));
        }

        // If there is only one stop left, remove it.
        if (remainingStops != null && remainingStops.size() == 1) remainingStops.clear();

        // Prepare remainingStops before sending them, depending of if the user is eligible to be snapped
        if(snappedLocation != null)
        {
            // The first remaining stop is moved to the snapped point while keeping its stop point
            // id.
            remainingStops.set(0, new RoutePoint(new ViaLatLng(snappedLocation.getLatLng()), remainingStops.get(0).getStopPointId()));
        }
        else if(remainingStops != null && remainingStops.size() == 1)
        {
            remainingStops.set(0, new RoutePoint(new ViaLatLng(location.getLatLng()), remainingStops.get(0).getStopPointId()));
        }
        // create defers emitStops until subscription, so each subscriber sees the fields as they
        // are then, including changes from a later snapRoute call.
        return Observable.create(this::emitStops);
    }

    /**
     * Pairs the snapped fix (null when not usable) with the stops; the list is the one the snapper
     * changed, not a copy.
     */
    public static class SnapResult {
        private LocationFix snappedLocation;
        private List<RoutePoint> stops;

        SnapResult(LocationFix snappedLocation, List<RoutePoint> stops){
            this.snappedLocation = snappedLocation;
            this.stops = stops;
        }

        public List<RoutePoint> getStops(){
            return stops;
        }
    }
}
