/*
 * Coordinates the rider map: it builds a camera controller, a marker controller, a service-polygon
 * controller, a route icon holder and a walking-directions controller around one GoogleMap, and
 * passes touch, gesture, layout and map-ready events on to them. The centering buttons decide what
 * the camera frames: pickup with the rider, pickup with the van, or the van with its route end.
 * Each button press is logged as an analytics event. Two tracking modes, van and rider location,
 * are switched through startVanTracking, startCurrentLocationTracking and stopLocationTracking,
 * and a drag of the map ends them. Ride status flags set in updateRideState decide where the
 * pickup marker is read from and how the location button reacts.
 */
package via.rider.controllers.googlemap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;
import com.mparticle.MParticle;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ridewithvia.RMVOnDemand.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.MapActivity;
import via.rider.activities.favorite.search.FavoritePickerActivity;
import via.rider.components.ClickCallback;
import via.rider.components.CurrentLocationButton;
import via.rider.components.MapFragmentBase;
import via.rider.components.components.CustomMapView;
import via.rider.controllers.BookRideFlowController;
import via.rider.features.liveactivity.entities.CurrentRideState;
import via.rider.features.service_area.model.ServiceAreaModel;
import via.rider.features.service_area.model.ServicePolygon;
import via.rider.features.zoom_button.events.ZoomButtonEvent;
import via.rider.frontend.entity.intermodal.InterModalData;
import via.rider.frontend.entity.ride.RideDetails;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.infra.utils.ActivityUtil;
import via.rider.infra.utils.LocationUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.interfaces.CameraAnimationCallback;
import via.rider.interfaces.CameraMoveListener;
import via.rider.interfaces.LatLngFilter;
import via.rider.interfaces.TouchEventListener;
import via.rider.interfaces.controller.MapCameraListener;
import via.rider.interfaces.controller.MapLifecycleListener;
import via.rider.interfaces.controller.RouteListener;
import via.rider.interfaces.controller.TouchListener;
import via.rider.managers.WalkingRouteManager;
import via.rider.model.AddressType;
import via.rider.model.CenteringButtonType;
import via.rider.model.InRideButtonType;
import via.rider.frontend.entity.location.LocationFix;
import via.rider.model.LocationSelectionState;
import via.rider.model.WalkingRoute;
import via.rider.repository.RideRepository;
import via.rider.repository.ZoomTrackingRepository;
import via.rider.util.DialogUtils;
import via.rider.util.GeoUtils;
import via.rider.util.LocationProvider;
import via.rider.util.PermissionsHelper;

/**
 * Gets gestures from the map view as a TouchEventListener. While van tracking is on it is also the
 * marker controller's RouteListener, so a route update from the markers first ends tracking and
 * then reaches the outer listener.
 */
public class RideMapController extends BaseMapController implements
        TouchEventListener,
        RouteListener {

    /**
     * Optional receiver of raw touch-down coordinates; it is null when the instance is built
     * through the three-argument constructor.
     */
    @Nullable
    private final TouchListener touchListener;
    /**
     * Camera controller, created only when a camera listener is given. Most gesture, centering and
     * tracking methods call it without a null check, so they need an instance built with a
     * non-null listener.
     */
    private MapCameraController vanController;
    private MarkerController markerController;
    public ServicePolygonController servicePolygonController;
    private RideVisualizationController rideVisualization;
    private RouteListener listener;
    private MapMarkerIcons routeController;
    private WalkingDirectionsController walkingDirectionsController;
    private MapFragmentBase inRideButton;
    private CurrentLocationButton locationButton;
    private final CustomMapView mapView;
    /**
     * Rider location at the last reframe done by onMyLocationChanged, used to skip reframes for
     * moves of 10 m or less. It is separate from the camera controller's own last location.
     */
    private Location lastLocation;
    /**
     * Set by startVanTracking and cleared by stopLocationTracking together with locationTracking;
     * of the two flags, only locationTracking is read in this class, by updateVanLocation.
     */
    private boolean vanTracking;
    private boolean locationTracking;
    private ZoomTrackingRepository zoomTrackingRepository;
    private RideRepository rideRepository;

    /**
     * Map touch latlng.
     */
    private LatLng lastTouchLatLng = null;

    /**
     * Runs the runtime location permission request for the location button.
     */
    private PermissionsHelper permissions = new PermissionsHelper();

    public RideMapController(
            Activity activity,
            GoogleMap map,
            MapCameraListener listener
    ) {
        // Passes no map view and no touch listener, so the legacy pickup marker lookup yields null
        // and touch-down positions are not forwarded.
        this(activity, null, map, listener, null);
    }

    /**
     * Latches set by the first touch while the in-ride button or the location button is visible,
     * so a drag changes button state once instead of on every touch. They are reset by
     * resetRideMode, by the center clicks, or when the button is gone.
     */
    private boolean rideMapMoved = false;
    private boolean waitMapMoved = false;
    /**
     * Interface that provides a latlng.
     */
    public interface LatLngProvider {

        /**
         * Gets LatLng value.
         *
         * @return the LatLng value.
         */
        LatLng getLatLng();
    }

    public RideMapController(
            Activity activity,
            CustomMapView mapView,
            GoogleMap map,
            MapCameraListener listener,
            @Nullable
            TouchListener touchListener)
    {
        super(activity, map);
        this.mapView = mapView;
        this.touchListener = touchListener;
        // The top padding is set before any sub-controller exists, so all later camera framing is
        // done with it in place.
        map.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.map_marker_padding_top), 0, 0);
        map.setIndoorEnabled(false);
        logger.debug("BOOK_FLOW, enableGestures 5");
        // Without a map from the base class this only logs; onMapLoaded applies the same settings
        // again.
        configureMapUi();
        if (listener != null) {
            this.vanController = new MapCameraController(activity, map, listener, mapView);
        }
        // Sub-controllers are created after the map settings; onMapReady later gives the camera,
        // marker and polygon controllers the new map.
        markerController = new MarkerController(activity, map, this, this);
        servicePolygonController = new ServicePolygonController(activity, map);
        routeController = new MapMarkerIcons(activity, map);
        walkingDirectionsController = new WalkingDirectionsController(activity, map);
        zoomTrackingRepository = new ZoomTrackingRepository(activity);
        rideRepository = new RideRepository(activity);
    }

    /**
     * Called when the camera settles, and also from onPinchEnd and onMapLoaded. Favorite markers
     * are filtered with the real service polygon test here, while onCameraMoved uses the fallback
     * area test.
     */
    public void onCameraIdle() {
        markerController.updateFavoriteMarkers(this::isInServiceArea);
    }

    /**
     * During a move, the route icons and the favorite markers both get the GeoUtils fallback
     * service area filter.
     */
    public void onCameraMoved(CameraPosition cameraPosition) {
        servicePolygonController.onCameraMoved(cameraPosition);
        LatLngFilter latLngFilter = GeoUtils::isInFallbackServiceArea;
        routeController.setLatLngFilter(latLngFilter);
        markerController.updateFavoriteMarkersOnCameraChange(latLngFilter);
    }

    /**
     * Sent to the camera, marker and polygon controllers in that order; the gesture callbacks
     * below follow the same pattern.
     */
    @Override
    public void onMapFling(float velocityX, float velocityY) {
        vanController.onMapFling(velocityX, velocityY);
        markerController.onMapFling(velocityX, velocityY);
        servicePolygonController.onMapFling(velocityX, velocityY);
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent != null) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    logger.debug("USER INTERACTION WITH MAP: ACTION_DOWN");
                    if (googleMap != null) {
                        lastTouchLatLng = googleMap.getCameraPosition().target;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    logger.debug("USER INTERACTION WITH MAP: ACTION_UP");
                    if (lastTouchLatLng != null && googleMap != null) {
                        // Great-circle distance in meters between the target at finger down and
                        // now. If it moved 150 m, tracking stops and the stored target is cleared;
                        // if it moved 40 m, tracking is kept and the stored target stays until the
                        // next ACTION_DOWN replaces it.
                        double distanceInMeter = SphericalUtil.computeDistanceBetween(googleMap.getCameraPosition().target, lastTouchLatLng);
                        if (distanceInMeter > 100) {
                            logger.debug("USER INTERACTION WITH MAP: ACTION_UP. Stopping tracking van/user location");
                            lastTouchLatLng = null;
                            logger.debug("LOC_TRACKING: stopLocationTracking() 2");
                            stopLocationTracking();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onScrolled() {
        logger.debug("IN_RIDE_SCROLL, onScrolled()");
        vanController.onScrolled();
        markerController.onScrolled();
        servicePolygonController.onScrolled();
    }

    @Override
    public void onDoubleTap() {
        logger.debug("IN_RIDE_SCROLL, onDoubleTap()");
        vanController.onDoubleTap();
        markerController.onDoubleTap();
        servicePolygonController.onDoubleTap();
    }

    @Override
    public void onZoom(double factor) {
        // The zoom factor is passed to the camera as a zoom-by step.
        vanController.zoomBy(factor);
        markerController.onZoom(factor);
        servicePolygonController.onZoom(factor);
    }

    @Override
    public void onTouchDown(float x, float y) {
        vanController.onTouchDown(x, y);
        markerController.onTouchDown(x, y);
        servicePolygonController.onTouchDown(x, y);
        // The latch checks run on every touch-down, before the touch listener sees the position.
        checkMapMovedInRideMode();
        checkMapMovedInWaitForRideMode();
        if (touchListener != null) {
            touchListener.onTouchPosition(x, y);
        }
    }

    @Override
    public void onLayoutChanged() {
        // After a layout change the camera controller goes back to its last position, then markers
        // and polygons relayout.
        vanController.moveToLastPosition();
        markerController.onLayoutChanged();
        servicePolygonController.onLayoutChanged();
    }

    @Override
    public void onTrackingToggled(boolean isVisible) {
        vanController.restoreCameraPosition(isVisible);
        markerController.onTrackingToggled(isVisible);
        servicePolygonController.onTrackingToggled(isVisible);
    }

    public void resetMarkers() {
        markerController.removeDestinationMarker();
    }

    @Override
    public void onMapReady(@NonNull GoogleMap map) {
        // The base class takes the map first, then the three sub-controllers switch to it.
        super.onMapReady(map);
        vanController.setMap(map);
        markerController.setMap(map);
        servicePolygonController.setMap(map);
    }

    public void configureMapUi() {
        if (googleMap != null) {
            boolean ifDeserveDisable = AccessibilityUtils.isVoiceOverEnabled();
            UiSettings settings = googleMap.getUiSettings();
            settings.setCompassEnabled(true);
            settings.setZoomControlsEnabled(false);
            settings.setRotateGesturesEnabled(false);
            settings.setMyLocationButtonEnabled(false);
            settings.setTiltGesturesEnabled(false);
            // Order matters: turning all gestures off first and then turning zoom and scroll back
            // on leaves only those two active. Reversing the calls would turn zoom and scroll off
            // as well.
            settings.setAllGesturesEnabled(false);
            // with voice over enabled, zoom and scroll gestures stay off
            settings.setZoomGesturesEnabled(!ifDeserveDisable);
            settings.setScrollGesturesEnabled(!ifDeserveDisable);
            settings.setMapToolbarEnabled(false);
        } else {
            logger.debug("BOOK_FLOW, mGoogleMap == null");
        }
    }

    /**
     * Also handed to the marker controller. startVanTracking later puts this instance in that slot
     * instead, and it still forwards route updates to this listener.
     */
    public void setListener(RouteListener listener) {
        this.listener = listener;
        if (markerController != null) {
            markerController.setMarkerListener(listener);
        }
    }


    public Marker getVanMarker() {
        return markerController.getDropoffMarker();
    }

    public Marker getVanMarkerPosition() {
        return markerController.getVanMarker();
    }

    public Marker getPickupMarker() {
        return markerController.getDestinationMarker();
    }

    @Nullable
    public Marker getPickupMarkerOrLegacy() {
        // With a proposal or an accepted ride, the pickup comes from the map view's legacy marker,
        // or is null without a map view. Otherwise it comes from the marker controller.
        if (hasProposal || hasAcceptedRide) {
            return mapView != null ? ObjectUtils.resolveOrElse(mapView::getPickupMarkerForLegacy, null) : null;
        }
        return markerController.getPickupMarker();
    }

    public void resetRideMode(){
        logger.debug("TRACKING_WAIT_FOR_RIDE, resetRideMode");
        waitMapMoved = false;
        rideMapMoved = false;
    }

    public void resetLocationButton() {
        if (locationButton != null) {
            locationButton.resetHighlight();
        }
    }

    public LatLngBounds getVisibleBounds() {
        try {
            return googleMap.getProjection().getVisibleRegion().latLngBounds;
        } catch (IllegalArgumentException e) {
            // If the projection throws IllegalArgumentException, bounds shrunk to the single point
            // (0,0) are returned, so contains checks are false for every other point and the
            // centering button highlights.
            return LatLngBounds.builder().include(new LatLng(0.0, 0.0)).build();
        }
    }

    /**
     * Must be called before onCenterButtonClick, showPickupAndVan or centerOnPickup, which use the
     * button without a null check.
     */
    public void setLocationButton(@NonNull CurrentLocationButton locationButton) {
        this.locationButton = locationButton;
        locationButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    // Centering on the rider is offered in the favorite picker or when no ride is
                    // accepted. With an accepted ride outside the picker, a ZoomButtonEvent is
                    // posted instead, and only from MapActivity.
                    if (activity instanceof FavoritePickerActivity || !isAcceptedRide(RideMapController.this)) {
                        if (activity instanceof MapActivity) {
                            LocationSelectionState locationSelectionState = ((MapActivity)activity).getLocationSelectionState();
                            String locType = locationSelectionState == LocationSelectionState.PICKUP ? "set_pu" : "set_do";
                            logZoomClick("mylocation", locType);
                        }

                        // With location services off, the settings dialog opens. With them on, a
                        // permission request with request code 2 is made, and its result continues
                        // in onPermissionResult.
                        if (LocationUtils.isLocationServicesEnabled(activity)) {
                            permissions.requestPermission(activity, 2, this::onPermissionResult, PermissionsHelper.LOCATION_PERMISSION);
                        } else {
                            promptEnableLocation();
                        }
                    } else {
                        if (activity instanceof MapActivity) {
                            postEvent(new ZoomButtonEvent());
                        }
                    }
                }
            }

            // If granted, the last known location centers the camera. If denied, a rationale
            // dialog appears only when the platform asks for one; otherwise nothing happens.
            private void onPermissionResult(Boolean granted) {
                if (granted) {
                    LocationProvider.getInstance().getLastLocation(this::onLocationResult);
                } else if (permissions.shouldShowRationale(PermissionsHelper.LOCATION_PERMISSION)) {
                    PermissionsHelper.showRationale(activity, activity.getString(R.string.permission_location_prompt), this::openPermissionSettings);
                }
            }

            // A null last location leaves the camera where it is.
            private void onLocationResult(Location location) {
                if (location != null) {
                    updateUserLocation(location);
                }
            }

            private void openPermissionSettings(Boolean positive) {
                logger.debug("Permissions: open permissions settings = " + positive);
                // positive is true when the rider accepted the rationale dialog, which then opens
                // the app settings.
                if (positive) {
                    PermissionsHelper.openAppSettings(activity);
                }
            }
        });
    }

    /**
     * These size getters return marker pixel dimensions from the marker controller, or 0 when
     * there is none.
     */
    public int getRideZoom() {
        return markerController != null ? markerController.getDropoffMarkerHeight() : 0;
    }

    public int getRideRoutePadding() {
        return markerController != null ? markerController.getDropoffMarkerWidth() : 0;
    }

    public int getPickupPadding() {
        return markerController != null ? markerController.getPickupMarkerHeight() : 0;
    }

    public int getRouteTop() {
        return markerController != null ? markerController.getVanMarkerHeight() : 0;
    }

    public int getRouteBottom() {
        return markerController != null ? markerController.getVanMarkerWidth() : 0;
    }

    public void onAddressTypeSelected(@NonNull AddressType type) {
        markerController.addFavoriteMarkers(type, null);
    }

    public void setAddressType(@NonNull AddressType type, boolean withVirtualStops) {
        markerController.addFavoriteMarkersFiltered(type, null, withVirtualStops);
    }

    public ServicePolygon getServicePolygon(LatLng latLng, boolean fallback) {
        return servicePolygonController.getServicePolygon(latLng, fallback);
    }

    @Nullable
    public List<ServicePolygon> getServicePolygons() {
        return servicePolygonController.getPolygons();
    }

    public void onServiceAreaReset() {
        servicePolygonController.reset();
    }

    public void clearMarkers() {
        markerController.removeDropoffMarker();
    }

    public void showMarkers() {
        markerController.removeFavoriteMarkers();
    }

    public void hideMarkers() {
        markerController.removePickupMarker();
    }

    public void setPickupIcon(Drawable drawable) {
        markerController.setDropoffIcon(drawable);
    }

    public void setDropoffIcon(Drawable drawable) {
        markerController.setPickupIcon(drawable);
    }

    public void setVanIcon(Drawable drawable) {
        markerController.setOriginIcon(drawable);
    }

    public void setRouteVisible(boolean isVisible) {
        markerController.refreshPickupInfoWindow(isVisible);
    }

    /**
     * Reached from the marker controller once startVanTracking registered this instance. Tracking
     * is stopped before forwarding, so the listener sees no tracking active.
     */
    @Override
    public void onRouteUpdated(@NonNull LocationFix endPoint, @Nullable LatLng origin, @Nullable LatLng destination) {
        stopLocationTracking();
        if (listener != null) {
            listener.onRouteUpdated(endPoint, origin, destination);
        }
    }

    public void onRouteUpdated() {
        markerController.removeProposalDropoffMarker();
    }

    public void onRouteCleared() {
        markerController.removeProposalPickupMarker();
    }

    public void onTrackingStopped() {
        markerController.clearAllMarkers();
    }

    public void onRideStarted() {
        markerController.hideOriginInfoWindow();
        // The camera's extra offset is reset to 0 here and in onRideEnded.
        setVanProgress(0);
    }

    public void onRideFinished() {
        markerController.showOriginInfoWindow();
    }

    public void onRideEnded() {
        markerController.hidePickupInfoWindow();
        setVanProgress(0);
    }

    public void hideRoute() {
        if (routeController != null) {
            routeController.setVisible(false);
        }
    }

    public void showRoute() {
        if (routeController != null) {
            routeController.setVisible(true);
        }
    }

    public void setRideVisualization(RideVisualizationController rideVisualization) {
        this.rideVisualization = rideVisualization;
    }

    public void setShownArea(ServicePolygonController.ShownArea shownArea) {
        servicePolygonController.setShownArea(shownArea);
    }

    public void showServicePolygon() {
        if (servicePolygonController != null) {
            servicePolygonController.show();
        }
    }

    public void hideServicePolygon() {
        if (servicePolygonController != null) {
            servicePolygonController.hide();
        }
    }

    public void isServiceAreaEnabled() {
        servicePolygonController.enable();
    }

    @SuppressLint("MissingPermission")
    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void setMyLocationVisible(boolean visible) {
        logger.debug("Change my location dot visibility = " + visible);
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(visible);
        }
    }

    public MapCameraController getVanController() {
        return vanController;
    }

    public void animateCameraToWithCallback(LatLng position, String message, boolean vanMarkerVisible, int centerOffset, CameraAnimationCallback callback) {
        vanController.animateCameraToWithCallback(position, message, vanMarkerVisible, centerOffset, callback);
    }

    /**
     * The destination marker is placed with an inside-service-area flag taken from the polygon
     * controller.
     */
    public void updateCameraTarget(LatLng latLng) {
        markerController.setDestinationMarker(latLng, isInsideServiceArea(latLng));
    }

    public boolean isInsideServiceArea(LatLng position) {
        return servicePolygonController.isInServiceArea(position);
    }

    /**
     * Private twin of isInsideServiceArea, used as a method reference in onCameraIdle.
     */
    private boolean isInServiceArea(LatLng position) {
        return servicePolygonController.isInServiceArea(position);
    }

    // region tracking/user location
    public void setLastLocation(Location location) {
        vanController.setLastLocation(location);
    }

    public void updateVan(CameraMoveListener listener) {
        vanController.addCameraListener(listener);
    }

    public void updatePickup(LatLng position) {
        vanController.centerOnLatLng(position);
    }

    public void updateDropoffPoint(LatLng position) {
        markerController.setDropoffMarker(position);
    }

    public void updateRoutePoint(LatLng position) {
        vanController.animateCameraTo(position);
    }

    public void updateVanPosition(@NonNull LatLng position) {
        vanController.moveCameraToStart(position);
    }

    public void updateUserLocation(@NonNull Location location) {
        if (location != null) {
            vanController.centerOnLocation(location);
        }
    }
    // endregion

    public void setServiceArea(@Nullable ServiceAreaModel serviceArea) {
        // A null service area is ignored, so the polygon controller keeps the area it already has.
        if (serviceArea != null) {
            servicePolygonController.setServiceArea(serviceArea);
        }
    }

    public boolean isVanShown() {
        return vanController.isMovedToStart();
    }

    public boolean isRouteShown() {
        return vanController.isMovedByUser();
    }

    public void setVanProgress(int progress) {
        // The progress value goes straight to the camera controller's extra offset, which
        // showPickupAndVan reads when framing.
        vanController.setExtraOffset(progress);
    }

    public void setServiceAreaVisible(boolean visible) {
        servicePolygonController.setVisible(visible);
    }

    /**
     * The location button switches between two kinds. LOCATION centers on the pickup, possibly
     * with the rider, and CAR frames the pickup with the van. Each branch sets the other type for
     * the next press.
     */
    public void onCenterButtonClick() {
        if (locationButton.getButtonType().equals(CenteringButtonType.LOCATION)) {
            logger.debug("TRACKING_WAIT_FOR_RIDE, Click: Center on PU + Current Location");
            // The button stays visible only when a van-position marker exists; the highlight is
            // cleared either way.
            if (getVanMarkerPosition() != null) {
                locationButton.setVisibility(View.VISIBLE);
                locationButton.resetHighlight();
            } else {
                locationButton.setVisibility(View.GONE);
                locationButton.resetHighlight();
            }
            if (activity instanceof MapActivity) {
                LocationSelectionState locationSelectionState = ((MapActivity)activity).getLocationSelectionState();
                String locType = locationSelectionState == LocationSelectionState.PICKUP ? "set_pu" : "set_do";
                // Analytics screen: set_pu or set_do before a ride id exists, wfr once one does.
                if (!rideRepository.getRideId().isPresent()) {
                    logZoomClick("mylocation", locType);
                } else {
                    logZoomClick("mylocation", "wfr");
                }
            }
            // Clearing the latch lets the next touch mark the map as moved again.
            waitMapMoved = false;
            centerOnPickup();
        } else if (vanController != null) {
            logger.debug("TRACKING_WAIT_FOR_RIDE, Click: Center on PU + Van");

            waitMapMoved = false;
            boolean includeCurrentLocation = true;
            // The current location is left out of the frame when there is no pickup marker or when
            // the camera controller reports the pickup as far from its location.
            if (getPickupMarkerOrLegacy() == null || vanController.isFarFromLocation(getPickupMarkerOrLegacy().getPosition())) {
                includeCurrentLocation = false;
            }
            logZoomClick("carlocation", "wfr");
            showPickupAndVan(includeCurrentLocation);
        }
    }

    public void setInRideButton(@NonNull MapFragmentBase inRideButton) {
        this.inRideButton = inRideButton;
        // Starts hidden; onInRideCenterClick shows it once a van-position marker exists.
        inRideButton.setVisibility(View.GONE);
        this.inRideButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    ActivityUtil.scheduleOnMainThread(RideMapController::doNothing, 1000);
                    onInRideCenterClick();
                }
            }
        });
    }

    public void showPickupAndVan(boolean includeCurrentLocation) {
        logger.debug("TRACKING_WAIT_FOR_RIDE: showPickupAndVanInWaitForRide, includeCurrentLocation = " + includeCurrentLocation + ", pu = " + getPickupMarkerOrLegacy() + ", van = " + getVanMarkerPosition());
        // Stores CAR as the zoom mode and sets the button to LOCATION, so the next press centers
        // on the pickup. Framing and van tracking happen only when both the van and pickup markers
        // exist.
        zoomTrackingRepository.setZoomMode(CenteringButtonType.CAR.name());
        locationButton.setButtonType(CenteringButtonType.LOCATION);
        if (getVanMarkerPosition() != null && getPickupMarkerOrLegacy() != null) {
            vanController.showRouteBoundsWithOffsets(getVanMarkerPosition().getPosition(), getPickupMarkerOrLegacy().getPosition(), includeCurrentLocation, vanController.getExtraOffset(), false, getPickupPadding());
            startVanTracking();
        }
    }

    /**
     * Works only in MapActivity. With a van-position marker, CAR_DROPOFF frames the van and the
     * route end and switches to CURRENT_CAR_LOCATION; any other type centers on the van and
     * switches to CAR_DROPOFF. The first branch changes nothing when getVanMarker is null.
     */
    public void onInRideCenterClick() {
        if (activity != null && activity instanceof MapActivity) {
            rideMapMoved = false;
            if (getVanMarkerPosition() != null) {
                inRideButton.setVisibility(View.VISIBLE);
                if (inRideButton.getButtonType().equals(InRideButtonType.CAR_DROPOFF)) {
                    if (getVanMarker() != null) {
                        logger.debug("IN_RIDE, center on car-dropoff, type = " + inRideButton.getButtonType().name());
                        inRideButton.setButtonType(InRideButtonType.CURRENT_CAR_LOCATION);
                        vanController.showRouteBounds(getVanMarkerPosition().getPosition(), getVanMarker().getPosition(), true);
                        logZoomClick("routelocation", "in-ride");
                    }
                } else {
                    logger.debug("IN_RIDE, center on car, type = " + inRideButton.getButtonType().name());
                    inRideButton.setButtonType(InRideButtonType.CAR_DROPOFF);
                    vanController.showVanLocation(getVanMarkerPosition().getPosition());
                    logZoomClick("mylocation", "in-ride");
                }
            } else {
                inRideButton.setVisibility(View.GONE);
                inRideButton.getButtonType().equals(InRideButtonType.CAR_DROPOFF);
            }
        }
    }

    /**
     * zoom_mode and ride_screen are always set, ride_id only when the repository holds one, and
     * the two route-shown flags as Yes or No when a ride visualization is set. For example,
     * logZoomClick("carlocation", "wfr") during a ride sends zoom_mode=carlocation,
     * ride_screen=wfr and the ride id.
     */
    public void logZoomClick(@NonNull String mode, @NonNull String screen) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("zoom_mode", mode);
        if (rideRepository != null && rideRepository.getRideId().isPresent()) {
            attributes.put("ride_screen", screen);
            attributes.put("ride_id", String.valueOf(rideRepository.getRideId().orElse(null)));
        } else {
            attributes.put("ride_screen", screen);
        }
        if (rideVisualization != null) {
            attributes.put("is_route_shown", rideVisualization.isRouteShown() ? "Yes" : "No");
            attributes.put("is_route_tasks_shown", rideVisualization.isRouteTasksShown() ? "Yes" : "No");
        }
        trackEvent("zoom_click", MParticle.EventType.Other, attributes);
    }

    public void refreshLocationCheck() {
        // A null last location leaves the button unchanged, because
        // updateCenteringButtonForLocation needs a location.
        LocationProvider.getInstance().getLastLocation(this::updateCenteringButtonForLocation);
    }

    @SuppressLint("CheckResult")
    public void onBookButtonTypeChanged(BookRideFlowController.ButtonType buttonType) {
        // The button is hidden when a proposal is being accepted. For any other type, or when
        // there is no button, the button state is refreshed from the last known location.
        if (BookRideFlowController.ButtonType.ACCEPTING_PROPOSAL.equals(buttonType) && locationButton != null) {
            locationButton.setVisibility(View.GONE);
        } else {
            LocationProvider.getInstance().getLastLocation(location -> fetchCurrentLocation(buttonType, location));
        }
    }

    public boolean isServiceAvailable() {
        return servicePolygonController.isAvailable();
    }

    /**
     * Whether a service area with at least one polygon is loaded.
     */
    public boolean hasServiceArea() {
        return isServiceAvailable();
    }

    public void stopTracking() {
        // Clears the van markers, then ends both tracking modes.
        markerController.clearAllVanMarkers();
        logger.debug("LOC_TRACKING: stopLocationTracking() 1");
        stopLocationTracking();
    }

    public void updateRideState(CurrentRideState currentRideState, boolean reset) {
        RideDetails rideDetails = currentRideState.getRideDetails();
        // Accepted means the status is ACCEPTED. A proposal needs ride details plus intermodal
        // data with a proposal UUID. Both flags are false when ride details are null.
        hasAcceptedRide = rideDetails != null && rideDetails.getRideStatus() == RideStatus.ACCEPTED;
        InterModalData interModalData = currentRideState.getInterModalData();
        hasProposal = rideDetails != null && interModalData != null && interModalData.getProposalUUID() != null;
        markerController.updateForRideStatus(currentRideState, reset);
    }

    public void onApiError(APIError error) {
        if (markerController != null) {
            markerController.onApiError(error);
        }
    }

    public MarkerController getMarkerController() {
        return markerController;
    }

    private static void doNothing() {
    }

    private void fetchCurrentLocation(BookRideFlowController.ButtonType buttonType, Location lastClientLocation) {
        // The last location, possibly null, is wrapped in an Optional on a new thread and
        // delivered on the main thread, where updateCenteringButton changes views; errors are only
        // logged.
        Observable.create((ObservableEmitter<Optional<Location>> emitter) -> emitLocation(lastClientLocation, emitter))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loc -> onLocationReady(buttonType, loc), RideMapController::logLocationError);
    }

    private void onLocationReady(BookRideFlowController.ButtonType buttonType, Optional<Location> currentLocation) throws Exception {
        updateCenteringButton(buttonType, currentLocation);
    }

    private static void emitLocation(Location lastClientLocation, ObservableEmitter<Optional<Location>> emitter) throws Exception {
        emitter.onNext(Optional.ofNullable(lastClientLocation));
    }

    private static void logLocationError(Throwable throwable) throws Exception {
        logger.debug(throwable.getMessage());
    }

    private void updateCenteringButton(BookRideFlowController.ButtonType buttonType, Optional<Location> currentLocation) {
        if (locationButton != null) {
            // When the button is hidden, a van-position marker exists and location services are
            // off, it switches to CAR so it comes back as van centering.
            if (locationButton.getVisibility() == View.GONE && getVanMarkerPosition() != null && !LocationUtils.isLocationServicesEnabled(ViaRiderApplication.getInstance())) {
                locationButton.setButtonType(CenteringButtonType.CAR);
            }
            CenteringButtonType centeringButtonType = locationButton.getButtonType();
            boolean isCenterCar = centeringButtonType.equals(CenteringButtonType.CAR);
            if (isCenterCar) {
                locationButton.resetHighlight();
                locationButton.setVisibility(View.VISIBLE);
            } else if (googleMap == null) {
                return;
            } else {
                LatLng cameraTarget = getCameraTarget();
                Location location = new Location("");
                location.setLatitude(cameraTarget.latitude);
                location.setLongitude(cameraTarget.longitude);
                // Defaults to 5 so that with no current location the distance < 5 test fails and
                // the button is not hidden. With the rider 3 m from the camera target and no van
                // marker, it hides; at 20 m, a hidden button is shown again.
                float distance = 5;
                if (currentLocation.isPresent()) {
                    distance = currentLocation.get().distanceTo(location);
                }
                logger.debug("CHECK_CURRENT_LOCATION, currLocation = " + currentLocation + ", cameraTarget = " + cameraTarget + ", distance = " + distance);
                if (distance < 5 && getVanMarkerPosition() == null) {
                    locationButton.setScaleX(1);
                    locationButton.setScaleY(1);
                    locationButton.setVisibility(View.GONE);
                    locationButton.resetHighlight();
                } else if (locationButton.getVisibility() == View.GONE) {
                    locationButton.setVisibility(View.VISIBLE);
                }
                LatLngBounds mapVisibleRect = getVisibleBounds();
                // Highlights when the rider's location is off screen, except while the drop-off is
                // being chosen; otherwise the highlight is cleared.
                if (currentLocation.isPresent() && buttonType != BookRideFlowController.ButtonType.DROPOFF && !mapVisibleRect.contains(new LatLng(currentLocation.get().getLatitude(), currentLocation.get().getLongitude()))) {
                    locationButton.highlight();
                } else {
                    locationButton.resetHighlight();
                }
            }
        }
    }

    /**
     * Same show, hide and highlight rules as updateCenteringButton, without the CAR branch or the
     * DROPOFF exception; a null location, button or map changes nothing.
     */
    private void updateCenteringButtonForLocation(Location currentLocation) {
        if (locationButton != null && googleMap != null && currentLocation != null) {
            LatLng cameraTarget = getCameraTarget();
            Location location = new Location("");
            location.setLatitude(cameraTarget.latitude);
            location.setLongitude(cameraTarget.longitude);
            if (currentLocation.distanceTo(location) < 5) {
                locationButton.setScaleX(1);
                locationButton.setScaleY(1);
                locationButton.setVisibility(View.GONE);
                locationButton.resetHighlight();
            } else if (locationButton.getVisibility() == View.GONE) {
                locationButton.setVisibility(View.VISIBLE);
            }
            if (!getVisibleBounds().contains(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()))) {
                locationButton.highlight();
            } else {
                locationButton.resetHighlight();
            }
        }
    }

    protected void promptEnableLocation() {
        // The positive action opens the location settings; cancel has no action.
        DialogUtils.showNegativeDialog(activity, getResources().getString(R.string.please_enable_location),
                getResources().getString(R.string.open_location_settings),
                this::openLocationSettings, getResources().getString(R.string.cancel), null, false);
    }

    private void openLocationSettings(DialogInterface dialog, int which) {
        // dialog and which are not used; only the system location settings screen is opened.
        Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(viewIntent);
    }

    public void showWalkingDirections(WalkingRoute walkingRoute, WalkingRouteManager walkingRouteManager) {
        // The route is drawn together with the manager's route-ready state.
        walkingDirectionsController.show(walkingRoute, walkingRouteManager.isRouteReady());
    }

    public void removeWalkingDirections(WalkingRoute walkingRoute) {
        walkingDirectionsController.remove(walkingRoute);
    }

    public WalkingDirectionsController getWalkingDirections() {
        return walkingDirectionsController;
    }

    public void showWalkingRoute(WalkingDirectionsController.Directions.Request request, LatLngProvider cameraTargetListener) {
        // When the map lifecycle starts, the destination marker is set from the provider's
        // position; when it stops, the marker is removed.
        walkingDirectionsController.showWithCallback(request, new MapLifecycleListener() {
            @Override
            public void onMapStart() {
                updateCameraTarget(cameraTargetListener.getLatLng());
            }

            @Override
            public void onMapStop() {
                resetMarkers();
            }
        });
    }

    private void startVanTracking() {
        logger.debug("LOC_TRACKING: startVanTracking() 4");
        // stopLocationTracking clears vanTracking, so the flag is set only after it. The marker
        // controller's listener is then replaced by this instance, so route updates end tracking.
        stopLocationTracking();
        this.vanTracking = true;
        logger.debug("LOC_TRACKING: startVanTracking()");
        markerController.setMarkerListener(this);
    }

    public void startCurrentLocationTracking() {
        logger.debug("LOC_TRACKING: stopLocationTracking() 5");
        stopLocationTracking();
        if (googleMap != null) {
            logger.debug("LOC_TRACKING: startCurrentLocationTracking()");
            // The flag is set only when a map exists; location changes from the map's my-location
            // layer go to onMyLocationChanged.
            this.locationTracking = true;
            googleMap.setOnMyLocationChangeListener(this::onMyLocationChanged);
        }
    }

    public void stopLocationTracking() {
        // Clears both flags and removes the map's location listener; when nothing is tracked, it
        // only resets the flags.
        this.vanTracking = false;
        this.locationTracking = false;
        if (googleMap != null) {
            googleMap.setOnMyLocationChangeListener(null);
        }
    }

    private void showPickupAndCurrentLocation(Marker pickupMarker, Location currentLocation) {
        logger.debug("TRACKING_WAIT_FOR_RIDE: showPickupAndCurrentLocationInWaitForRide show rider + pickup, currentLoc = " + currentLocation + ", pu = " + getPickupMarkerOrLegacy());
        // With a pickup position, pickup and rider are framed and rider tracking starts. Without a
        // pickup but with a location, the camera centers on the rider. With both null, nothing
        // happens.
        if (pickupMarker != null && pickupMarker.getPosition() != null) {
            vanController.showMyLocationAndPickup(pickupMarker.getPosition(), currentLocation, getPickupPadding(), getMarkerController().getPickupMarkerWidth());
            startCurrentLocationTracking();
        } else if (currentLocation != null) {
            updateUserLocation(currentLocation);
        }
    }

    private void centerOnPickup() {
        // Sets the button to CAR and stores LOCATION as the zoom mode. When the pickup is far or
        // location services are off, the rider's location is not used: tracking stops and the
        // camera centers on the pickup. Otherwise the last location is fetched asynchronously.
        locationButton.setButtonType(CenteringButtonType.CAR);
        zoomTrackingRepository.setZoomMode(CenteringButtonType.LOCATION.name());
        Marker pickupMarker = getPickupMarkerOrLegacy();
        if (pickupMarker != null && (vanController.isFarFromLocation(pickupMarker.getPosition()) || !LocationUtils.isLocationServicesEnabled(activity))) {
            logger.debug("TRACKING_WAIT_FOR_RIDE: showPickupAndCurrentLocationInWaitForRide (location far)");
            stopLocationTracking();
            updatePickup(pickupMarker.getPosition());
        } else {
            LocationProvider.getInstance().getLastLocation(lastLocation -> showPickupAndCurrentLocation(pickupMarker, lastLocation));
        }
    }

    private void checkMapMovedInWaitForRideMode() {
        // Acts only during a ride, that is, while the repository holds a ride id.
        if (rideRepository.getRideId() != null && rideRepository.getRideId().isPresent()) {
            if (locationButton != null && locationButton.getVisibility() == View.VISIBLE && !waitMapMoved) {
                logger.debug("TRACKING_WAIT_FOR_RIDE, checkMapMovedInWaitForRideMode = true");
                waitMapMoved = true;
            } else if (locationButton != null && locationButton.getVisibility() == View.GONE) {
                logger.debug("TRACKING_WAIT_FOR_RIDE, checkMapMovedInWaitForRideMode = false");
                waitMapMoved = false;
            }
        }
    }

    private void checkMapMovedInRideMode() {
        // The first touch while the in-ride button is visible flips its type once, so the next
        // press targets what the old type would have shown.
        if (inRideButton != null && inRideButton.getVisibility() == View.VISIBLE && !rideMapMoved) {
            logger.debug("IN_RIDE, checkMapMovedInRideMode, change button type");
            rideMapMoved = true;
            InRideButtonType inRideButtonType;
            if (inRideButton.getButtonType() == InRideButtonType.CAR_DROPOFF) {
                inRideButtonType = InRideButtonType.CURRENT_CAR_LOCATION;
            } else {
                inRideButtonType = InRideButtonType.CAR_DROPOFF;
            }
            inRideButton.setButtonType(inRideButtonType);
        } else if (inRideButton != null && inRideButton.getVisibility() == View.GONE) {
            rideMapMoved = false;
        }
    }

    private void onMyLocationChanged(Location currentLocation) {
        logger.debug("LOC_TRACKING: onMyLocationChange");
        // Reframes when no earlier reframe exists or the rider moved more than 10 m since it, and
        // only if a pickup exists. lastLocation changes only on a reframe, so small steps add up:
        // fixes 4 m apart on a straight line give 4, 8 and then 12 m, and the third one reframes.
        if ((lastLocation == null || (lastLocation != null && (currentLocation.distanceTo(lastLocation) > 10))) && getPickupMarkerOrLegacy() != null) {
            vanController.showMyLocationAndPickup(getPickupMarkerOrLegacy().getPosition(), currentLocation, getPickupPadding(), getMarkerController().getPickupMarkerWidth());
            lastLocation = currentLocation;
        }
    }

    public boolean isMapMovedFar() {
        // True when the camera target is at least 30 m from the camera controller's last location:
        // 29 m gives false, 30 m gives true.
        double distanceCenterLast = SphericalUtil.computeDistanceBetween(GeoUtils.toLatLng(vanController.getLastLocation()), vanController.getCameraTarget());
        if (distanceCenterLast >= 30) {
            return true;
        }
        return false;
    }
    private static boolean isAcceptedRide(RideMapController mapVM) {
        return mapVM.hasAcceptedRide;
    }

    /**
     * Set by updateRideState. hasProposal or hasAcceptedRide makes the legacy pickup marker be
     * used; hasAcceptedRide alone picks the location button's branch.
     */
    private boolean hasProposal = false;

    private boolean hasAcceptedRide = false;

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    @Nullable
    public CameraPosition getCameraPosition() {
        return googleMap != null ? googleMap.getCameraPosition() : null;
    }

    /**
     * The camera controller, which holds the camera state (zoom level, last location).
     */
    public MapCameraController getCameraState() {
        return vanController;
    }

    /**
     * Hands the map view (and its custom markers) to the camera controller once the view exists.
     */
    public void attachMapView(CustomMapView mapView) {
        // Does nothing without a camera controller; only the controller's view is replaced, not
        // this class's own final mapView.
        if (vanController != null) {
            vanController.mapView = mapView;
        }
    }

    /**
     * A new device location: kept as the last location, and followed while location tracking is
     * on.
     */
    public void updateVanLocation(Location location) {
        if (location == null) {
            return;
        }
        if (vanController != null) {
            vanController.setLastLocation(location);
        }
        // Fixes are followed only while rider tracking is on; the van tracking flag plays no part
        // here.
        if (locationTracking) {
            onMyLocationChanged(location);
        }
    }

    /**
     * The same for a map position, such as the animated van's; null is ignored.
     */
    public void updateVanLocation(LatLng position) {
        if (position == null) {
            return;
        }
        Location location = new Location("map");
        location.setLatitude(position.latitude);
        location.setLongitude(position.longitude);
        updateVanLocation(location);
    }

    /**
     * The finger went down on the map (same handling as {@link #onTouchDown(float, float)}).
     */
    public void onMapScrolled(float x, float y) {
        onTouchDown(x, y);
    }

    /**
     * A pinch ended: the favorite markers are refreshed for the new zoom as when the camera
     * settles.
     */
    public void onPinchEnd(boolean isZoomOut) {
        logger.debug("IN_RIDE_SCROLL, onPinchEnd(), zoom out = " + isZoomOut);
        onCameraIdle();
    }

    /**
     * Moves the camera to a chosen location; with useGivenZoomLevel the camera takes zoomLevel,
     * otherwise it keeps the current zoom. A non-empty address skips the next camera-idle report.
     */
    public void setSelectedLocation(LatLng latLng, String address, boolean useGivenZoomLevel, int zoomLevel, CameraAnimationCallback callback) {
        // Without a camera controller nothing moves and the callback is not called.
        if (vanController != null) {
            vanController.animateCameraToWithCallback(latLng, address, useGivenZoomLevel, zoomLevel, callback);
        }
    }

    /**
     * The map tiles finished loading: the map settings are applied and the favorite markers drawn.
     */
    public void onMapLoaded() {
        configureMapUi();
        onCameraIdle();
    }

    /**
     * Shows the service area polygons.
     */
    public void showServiceAreas() {
        // Visibility is set before the polygon is shown.
        setServiceAreaVisible(true);
        showServicePolygon();
    }
}
