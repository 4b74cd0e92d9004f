/*
 * Base for the map controllers: each holds the activity and the GoogleMap, and gets no-op gesture
 * and camera hooks that subclasses override for the events they handle. The map may be null at
 * construction; onMapReady or setMap supplies it later, and helpers such as getCameraTarget and
 * setMapPadding check for null before using it. Events go to the application event bus, and
 * analytics events go to AnalyticsLogger.
 */
package via.rider.controllers.googlemap;

import android.app.Activity;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.mparticle.MParticle;

import java.util.Map;

import via.rider.ViaRiderApplication;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;

/**
 * A controller of one concern of the map (camera, markers, service area...). The map screen hands
 * every gesture to all of its controllers; each reacts to the ones it cares about, the others are
 * ignored here.
 */
public abstract class BaseMapController {

    /**
     * The log of the map controllers.
     */
    protected static final ViaLogger logger = ViaLogger.getLogger(BaseMapController.class);

    protected final Activity activity;
    /** Null until the map is ready. */
    protected GoogleMap googleMap;

    /**
     * googleMap may be null here, so subclasses must check it before drawing until onMapReady or
     * setMap has run.
     */
    protected BaseMapController(@NonNull Activity activity, @Nullable GoogleMap googleMap) {
        this.activity = activity;
        this.googleMap = googleMap;
    }

    protected Resources getResources() {
        return activity.getResources();
    }

    protected void postEvent(@NonNull Object event) {
        ViaRiderApplication.getInstance().getEventBus().post(event);
    }

    /**
     * Posts {@code event} on the app's event bus.
     */
    protected void dispatchEvent(@NonNull Object event) {
        postEvent(event);
    }

    protected void trackEvent(@NonNull String eventName, @NonNull MParticle.EventType eventType, @Nullable Map<String, String> attributes) {
        // Passes the name, the mParticle event type and the optional attributes straight to
        // AnalyticsLogger; nothing is kept here.
        AnalyticsLogger.logCustomProperty(eventName, eventType, attributes);
    }

    public void onMapReady(@NonNull GoogleMap map) {
        this.googleMap = map;
    }

    /**
     * Assigns the map as onMapReady does, but accepts null; subclasses that draw override it to
     * move their shapes, as ServicePolygonController does.
     */
    public void setMap(GoogleMap map) {
        this.googleMap = map;
    }

    /**
     * The map position at the centre of the screen; null before the map is ready.
     */
    @Nullable
    public LatLng getCameraTarget() {
        return googleMap != null ? googleMap.getCameraPosition().target : null;
    }

    /**
     * Keeps the map's visible area clear of {@code top} pixels at the top and {@code bottom} at
     * the bottom, so the camera target sits between them. No effect before the map is ready.
     */
    public void setMapPadding(int top, int bottom) {
        if (googleMap != null) {
            // Left and right stay 0. With top 200 and bottom 600 on a map 2000px tall, the visible
            // region runs from row 200 to row 1400, so the camera target sits at row 800.
            googleMap.setPadding(0, top, 0, bottom);
        }
    }

    public void onMapFling(float velocityX, float velocityY) {
    }

    public void onScrolled() {
    }

    public void onDoubleTap() {
    }

    public void onZoom(double factor) {
    }

    public void onTouchDown(float x, float y) {
    }

    public void onLayoutChanged() {
    }

    public void onTrackingToggled(boolean isVisible) {
    }

    public void zoomBy(double dz) {
    }

    public void restoreCameraPosition(boolean zoom) {
    }

    public void moveToLastPosition() {
    }

    public void scrollMapBy(float x, float y) {
    }
}
