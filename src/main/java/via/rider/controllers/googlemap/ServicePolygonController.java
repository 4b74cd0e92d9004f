/*
 * Holds the service area model, answers point-in-area questions and draws each service polygon as
 * an outline on the map. Drawing needs four things: enable() has been called, visibility is on, a
 * map exists and a service area is set. redraw always wipes the drawn outlines first and draws
 * only if all four hold, so every setter that affects them simply calls redraw. reset forgets the
 * area but keeps the enabled and visible flags.
 */
package via.rider.controllers.googlemap;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

import ridewithvia.RMVOnDemand.R;
import via.rider.features.service_area.model.ServiceAreaModel;
import via.rider.features.service_area.model.ServicePolygon;
import via.rider.util.GeoUtils;

/**
 * The service area: which polygons it has, which of them contains a point, and the drawing of
 * their outlines on the map. Outlines are drawn only once the area is enabled and while it is
 * visible.
 */
public class ServicePolygonController extends BaseMapController {

    /**
     * How much of the world the dimmed map around the service area covers.
     */
    public enum ShownArea {
        /** Not known yet. */
        UNKNOWN,
        /** The whole world is dimmed except the service area. */
        WHOLE_WORLD,
        /** Only the areas around the permitted polygons in view are dimmed. */
        FAR_AREA
    }

    @Nullable
    private ServiceAreaModel serviceArea;
    private final List<Polygon> drawnPolygons = new ArrayList<>();
    private ShownArea shownArea = ShownArea.UNKNOWN;
    /**
     * Starts false, so nothing is drawn until enable() is called, even once a map and an area are
     * set.
     */
    private boolean enabled = false;
    private boolean visible = true;

    public ServicePolygonController(@NonNull Activity activity, @Nullable GoogleMap googleMap) {
        super(activity, googleMap);
    }

    public void setServiceArea(@NonNull ServiceAreaModel serviceArea) {
        this.serviceArea = serviceArea;
        redraw();
    }

    /**
     * Every polygon of the service area, overlays included; null before the area is known.
     */
    @Nullable
    public List<ServicePolygon> getPolygons() {
        return serviceArea != null ? serviceArea.getPolygons() : null;
    }

    /**
     * The service polygon containing {@code latLng}, or null. Where polygons overlap, the smallest
     * one is chosen with {@code singlePolygonSupport}, otherwise the first one.
     */
    @Nullable
    public ServicePolygon getServicePolygon(@Nullable LatLng latLng, boolean singlePolygonSupport) {
        if (latLng == null || serviceArea == null) {
            return null;
        }
        ServicePolygon found = null;
        // Starts at the largest double, so the first containing polygon always wins.
        double foundArea = Double.MAX_VALUE;
        for (ServicePolygon polygon : serviceArea.getServicePolygons()) {
            List<LatLng> points = polygon.getLatLngList();
            // Polygons without points are skipped; the final false makes containment use
            // rhumb-line edges rather than great-circle ones.
            if (points == null || points.isEmpty() || !PolyUtil.containsLocation(latLng, points, false)) {
                continue;
            }
            if (!singlePolygonSupport) {
                return polygon;
            }
            // For example, for a point inside both a 50 km² city polygon and an overlapping 5 km²
            // district, the district is returned; with singlePolygonSupport false the loop would
            // already have returned whichever came first.
            double area = SphericalUtil.computeArea(points);
            if (area < foundArea) {
                found = polygon;
                foundArea = area;
            }
        }
        return found;
    }

    public boolean isInServiceArea(@Nullable LatLng position) {
        // Delegates to GeoUtils over the same service polygons that getServicePolygon walks; false
        // while no area is known.
        return serviceArea != null && GeoUtils.isInsidePolygons(serviceArea.getServicePolygons(), position);
    }

    /**
     * Whether a service area with at least one polygon is known.
     */
    public boolean isAvailable() {
        return serviceArea != null && !serviceArea.getServicePolygons().isEmpty();
    }

    public void setShownArea(@NonNull ShownArea shownArea) {
        this.shownArea = shownArea;
    }

    public ShownArea getShownArea() {
        return shownArea;
    }

    /**
     * Allows the outlines to be drawn.
     */
    public void enable() {
        enabled = true;
        redraw();
    }

    public void show() {
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        for (Polygon polygon : drawnPolygons) {
            polygon.setVisible(visible);
        }
        // Hiding keeps the outlines on the map, just invisible; showing when none are drawn calls
        // redraw, which covers an earlier redraw that was skipped while hidden.
        if (visible && drawnPolygons.isEmpty()) {
            redraw();
        }
    }

    /**
     * Forgets the service area and removes its outlines.
     */
    public void reset() {
        serviceArea = null;
        shownArea = ShownArea.UNKNOWN;
        removeDrawnPolygons();
    }

    /**
     * The outlines are drawn in map coordinates and move with the camera by themselves.
     */
    public void onCameraMoved(@Nullable CameraPosition cameraPosition) {
    }

    @Override
    public void setMap(GoogleMap map) {
        // The outlines belong to the old map, so they are removed before the reference is replaced
        // and are then drawn on the new one.
        removeDrawnPolygons();
        super.setMap(map);
        redraw();
    }

    private void redraw() {
        removeDrawnPolygons();
        if (!enabled || !visible || googleMap == null || serviceArea == null) {
            return;
        }
        int strokeColor = ContextCompat.getColor(activity, R.color.dim_map_border_color);
        for (ServicePolygon servicePolygon : serviceArea.getServicePolygons()) {
            List<LatLng> points = servicePolygon.getLatLngList();
            // A polygon needs at least three points to enclose an area, so shorter lists are not
            // drawn.
            if (points == null || points.size() < 3) {
                continue;
            }
            // The stroke is half the route polyline width and the fill is transparent, so only the
            // border shows.
            drawnPolygons.add(googleMap.addPolygon(new PolygonOptions()
                    .addAll(points)
                    .strokeColor(strokeColor)
                    .strokeWidth(getResources().getDimension(R.dimen.polyline_width) / 2f)
                    .fillColor(android.graphics.Color.TRANSPARENT)));
        }
    }

    private void removeDrawnPolygons() {
        for (Polygon polygon : drawnPolygons) {
            polygon.remove();
        }
        drawnPolygons.clear();
    }
}
