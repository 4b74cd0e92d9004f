/*
 * Drives the Google Map camera for the rider screens and reports camera activity to the rest of
 * the app. The constructor and setMap register this controller's marker-click and camera callbacks
 * on the map, and those callbacks feed a zoom stream, a MapCameraListener, registered
 * CameraMoveListeners and the app event bus. Public methods move or animate the camera to points,
 * bounds or saved positions, and several of them cache the resulting position in
 * lastCameraPosition for restoreCameraPosition and moveToLastPosition. Shared flags link the
 * callbacks to these methods: ignoreCameraIdle makes the next idle or cancel skip onCameraChanged,
 * programmaticMove marks the next move start as user-driven, and animating drops new bounds
 * animations while one runs.
 */
package via.rider.controllers.googlemap;

import android.app.Activity;
import android.content.res.Configuration;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;

import io.reactivex.BackpressureStrategy;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import ridewithvia.RMVOnDemand.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.MapActivity;
import via.rider.components.components.CustomMapView;
import via.rider.eventbus.event.CameraArrivedEvent;
import via.rider.eventbus.event.CameraAnimationEvent;
import via.rider.eventbus.event.CameraIdleEvent;
import via.rider.eventbus.event.CameraStateEvent;
import via.rider.eventbus.event.StringFlagEvent;
import via.rider.features.city.CityManager;
import via.rider.features.city.CityManagerProvider;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.LocationUtils;
import via.rider.interfaces.CameraAnimationCallback;
import via.rider.interfaces.CameraMoveListener;
import via.rider.interfaces.controller.MapCameraListener;
import via.rider.managers.FeatureFlags;
import via.rider.model.MapZoomChange;
import via.rider.model.SerializableFavorite;
import via.rider.repository.FavoriteMarkersDataRepository;
import via.rider.repository.PoiDataRepository;
import via.rider.statemachine.TripStateMachine;
import via.rider.statemachine.events.map.ClickMapMarkerEvent;
import via.rider.statemachine.payload.MapMarkerType;
import via.rider.statemachine.payload.MarkerClickPayload;
import via.rider.statemachine.states.idle.IdleState;
import via.rider.statemachine.states.idle.poi.DestinationPoiMarkerSelectedState;
import via.rider.statemachine.states.idle.poi.OriginPoiMarkerSelectedState;
import via.rider.statemachine.states.interfaces.IdlePublicTransportationTimetableInterface;
import via.rider.util.GeoUtils;
import via.statemachine.Event;
import via.statemachine.State;
import via.statemachine.StateMachine;

/**
 * Subclass of BaseMapController, which supplies activity, googleMap, getResources and
 * dispatchEvent.
 */
public class MapCameraController extends BaseMapController {
    protected static final ViaLogger LOGGER = ViaLogger.getLogger(MapCameraController.class);

    protected CustomMapView mapView = null;
    protected CityManager cityManager;

    /**
     * Cached camera position, refreshed by dispatchCameraEvent(false, ...) and by the
     * bounds-animation callbacks; restoreCameraPosition and moveToLastPosition read it.
     */
    protected CameraPosition lastCameraPosition;
    /**
     * Rider location set from outside through setLastLocation; isFarFromLocation and
     * showVanAndLocationOnMap measure from it.
     */
    protected Location lastLocation;
    /**
     * True while a bounds animation started here runs; showVanAndLocationOnMap and
     * showMyLocationAndPickup drop their request instead of queueing it while it is set.
     */
    private boolean animating;
    /**
     * Reset by setMap so the map-loaded re-run in showMyLocationOnMapLoad happens at most once per
     * map.
     */
    private boolean mapLoadHandled;

    /**
     * BehaviorSubject keeps the latest zoom, so a new subscriber gets the current value straight
     * away.
     */
    private io.reactivex.subjects.BehaviorSubject<Float> zoomSubject = io.reactivex.subjects.BehaviorSubject.create();
    /**
     * Nulls are filtered out and repeated values are suppressed, so subscribers see only real zoom
     * changes.
     */
    public io.reactivex.Observable<Float> zoomFlowable = zoomSubject.filter(MapCameraController::isNotNull).distinctUntilChanged();
    /**
     * LATEST backpressure keeps only the newest zoom when the LiveData side falls behind the move
     * callbacks.
     */
    public LiveData<Float> zoomLiveData = LiveDataReactiveStreams.fromPublisher(
            zoomFlowable.toFlowable(BackpressureStrategy.LATEST)
    );

    /**
     * The zoom level as LiveData (the same stream as zoomLiveData).
     */
    public LiveData<Float> zoomLevel = zoomLiveData;
    /**
     * Pixels added to the orientation offset in showMyLocationAndPickup and passed as the portrait
     * offset by showRouteBounds.
     */
    private int extraOffset = 0;
    /**
     * Starts at NONE, so the first updateZoomLevel call always reports ZOOM_IN or ZOOM_OUT to the
     * listener.
     */
    private MapZoomChange zoomChange = MapZoomChange.NONE;
    private MapCameraListener controllerListener;

    /**
     * When set, the next camera idle or cancel callback skips onCameraChanged and clears the flag.
     */
    private boolean ignoreCameraIdle = false;
    private boolean movedByUser = false;
    /**
     * Set by centerOnLatLng and consumed by the next move-start callback, so that programmatic
     * recentering counts as a user move.
     */
    private boolean programmaticMove = false;

    private boolean movedToStart = false;

    /**
     * Keyed by listener class name and created lazily, so it stays null until the first
     * addCameraListener call.
     */
    private ConcurrentHashMap<String, CameraMoveListener> cameraListeners;

    /**
     * The map callbacks are kept as fields so that setMap can register the same instances on a new
     * map.
     */
    private GoogleMap.OnMarkerClickListener markerClickListener = this::onMarkerClick;
    private GoogleMap.OnCameraMoveCanceledListener cameraCanceledListener = this::onCameraMoveCanceled;
    private GoogleMap.OnCameraIdleListener cameraIdleListener = this::onCameraIdle;
    private GoogleMap.OnCameraMoveListener cameraMoveListener = this::onCameraMove;
    private GoogleMap.OnCameraMoveStartedListener cameraMoveStartedListener = this::handleCameraMoveStart;

    public MapCameraController(Activity activity, GoogleMap googleMap, MapCameraListener controllerListener, CustomMapView mapView) {
        super(activity, googleMap);
        this.cityManager = CityManagerProvider.get();
        this.controllerListener = controllerListener;
        this.mapView = mapView;

        // Listeners must be set after googleMap is assigned by the superclass constructor.
        initMapListeners();
    }

    private void initMapListeners() {
        googleMap.setOnMarkerClickListener(markerClickListener);
        googleMap.setOnCameraMoveCanceledListener(cameraCanceledListener);
        googleMap.setOnCameraIdleListener(cameraIdleListener);
        googleMap.setOnCameraMoveListener(cameraMoveListener);
        googleMap.setOnCameraMoveStartedListener(cameraMoveStartedListener);
        // Caps how far the camera may zoom in, using the feature-flag value.
        googleMap.setMaxZoomPreference(FeatureFlags.INSTANCE.getMaxZoomLevel());
    }

    private static boolean isNotNull(Float value) throws Exception {
        return value != null;
    }

    /**
     * Returning true consumes the click, so the map never applies its own default marker
     * behaviour; this method decides instead whether to animate to the marker.
     */
    private boolean onMarkerClick(final Marker marker) {
        // Custom markers only record state and then fall through to the zoom animation below.
        if (mapView.isCustomMarker(marker)) {
            StateMachine stateMachine = TripStateMachine.getInstance();
            State previousState = stateMachine.getPreviousDifferentState();
            // save previous state
            if (!(previousState instanceof IdlePublicTransportationTimetableInterface)
                    && !(previousState instanceof DestinationPoiMarkerSelectedState)
                    && !(previousState instanceof OriginPoiMarkerSelectedState)) {
                stateMachine.savePreviousState("via.rider.statemachine.eventhandlers.IdleEventHandler.CLICK_MAP_MARKER_SAVED_STATE_KEY",
                        previousState);
            }
        } else if (TripStateMachine.getInstance().getState() instanceof IdleState
                && handleMapMarkerClick(marker)) {
            return true;
        }

        dispatchEvent(CameraStateEvent.MARKER_CLICKED);
        dispatchEvent(CameraStateEvent.CHANGE_STARTED);

        // Text POI markers get no camera move, so start and finish are reported back to back.
        if (!PoiDataRepository.INSTANCE.isMarkerTextPoi(marker.getPosition())) {
            // Centers the clicked marker at zoom 17.
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder()
                    .target(marker.getPosition())
                    .zoom(17)
                    .build()
            ), new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    // On arrival this caches the new position, reports the marker title, then
                    // dispatches the marker itself.
                    dispatchCameraEvent(false, marker.getTitle());
                    dispatchEvent(CameraStateEvent.CHANGE_FINISHED);
                    dispatchEvent(marker);
                    // The idle callback that follows this animation must not trigger
                    // onCameraChanged.
                    ignoreCameraIdle = true;
                }

                @Override
                public void onCancel() {
                    // A cancelled animation still closes the CHANGE_STARTED bracket but sends no
                    // marker event.
                    dispatchEvent(CameraStateEvent.CHANGE_FINISHED);
                }
            });
        } else {
            dispatchEvent(CameraStateEvent.CHANGE_FINISHED);
        }

        return true;
    }

    /**
     * handle click on a POI or favorite map marker
     * @param marker the marker clicked
     * @return true if handled, false otherwise
     */
    private boolean handleMapMarkerClick(Marker marker) {
        // check if POI marker merged with other markers
        PoiDataRepository poiDataRepository = PoiDataRepository.INSTANCE;
        // Checks run in the order merged location, plain POI, favorite, and the first match
        // dispatches ClickMapMarkerEvent.
        if (poiDataRepository.isInMergedMarkersLocation(marker.getPosition())) {
            TripStateMachine.getInstance().dispatch(
                    new Event.Builder(ClickMapMarkerEvent.class)
                            .setPayload(new MarkerClickPayload(
                                    MapMarkerType.MERGED_POI,
                                    0,
                                    marker,
                                    poiDataRepository.getPoiEntity(marker.getPosition()),
                                    null)));
            return true;
        }
        // check if POI marker clicked
        if (poiDataRepository.isMarkerPoi(marker.getPosition())) {
            TripStateMachine.getInstance().dispatch(
                    new Event.Builder(ClickMapMarkerEvent.class)
                            .setPayload(new MarkerClickPayload(
                                    MapMarkerType.POI,
                                    0,
                                    marker,
                                    poiDataRepository.getPoiEntity(marker.getPosition()),
                                    null)));
            return true;
        }
        // check if favorite marker clicked
        FavoriteMarkersDataRepository favoriteMarkersDataRepository = FavoriteMarkersDataRepository.INSTANCE;
        boolean isFavoriteMarker = favoriteMarkersDataRepository.isMarkerFavorite(marker.getPosition());
        if (isFavoriteMarker) {
            SerializableFavorite favorite = favoriteMarkersDataRepository.getFavoriteByMaker(marker);
            // A position that matches a favorite but has no favorite record falls through and
            // returns false.
            if (favorite != null) {
                TripStateMachine.getInstance().dispatch(
                        new Event.Builder(ClickMapMarkerEvent.class)
                                .setPayload(new MarkerClickPayload(
                                        MapMarkerType.FAVORITE,
                                        favorite.getType(),
                                        marker,
                                        null,
                                        favorite)));
                return true;
            }
        }
        return false;
    }

    /**
     * reason is one of the GoogleMap.OnCameraMoveStartedListener REASON constants.
     */
    private void handleCameraMoveStart(final int reason) {
        // A gesture, or a move flagged by centerOnLatLng, counts as user-driven; for example
        // centerOnLatLng followed by an API-animation start still yields true.
        movedByUser = reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE || programmaticMove;
        // Clearing the flag here limits it to the one move start that follows centerOnLatLng.
        programmaticMove = false; // Reset flag immediately after checking
        LOGGER.debug("GEOCODER_CHECK, mMovedByUser = " + movedByUser + ", reason = " + reason);

        notifyCameraMoveStarted(reason);
    }

    /**
     * Runs from the map-loaded callback that showMyLocationAndPickup registers, and repeats that
     * framing once the map has loaded, but only inside a MapActivity.
     */
    private void showMyLocationOnMapLoad(LatLng destination, Location pickupLocation, int offset, int topMapOffset) {
        if (activity instanceof MapActivity && !mapLoadHandled) {
            showMyLocationAndPickup(destination, pickupLocation, offset, topMapOffset);
            // Setting the flag after the nested call makes the callback that call registers return
            // at once, which stops a loop.
            mapLoadHandled = true;
        }
    }

    /**
     * Tells each registered listener of the cancel, then posts a CameraIdleEvent on the event bus
     * even when no listener is registered.
     */
    private void notifyCameraMoveCanceled() {
        if (cameraListeners != null && !cameraListeners.isEmpty()) {
            for (CameraMoveListener cameraMoveListener : cameraListeners.values()) {
                cameraMoveListener.onCameraMoveCanceled();
            }
        }
        ViaRiderApplication.getInstance().getEventBus().post(new CameraIdleEvent());
    }

    /**
     * Same fan-out as the cancel path but for idle, and it also posts a CameraIdleEvent in every
     * case.
     */
    private void notifyCameraIdle() {
        if (cameraListeners != null && !cameraListeners.isEmpty()) {
            for (CameraMoveListener cameraMoveListener : cameraListeners.values()) {
                cameraMoveListener.onCameraIdle();
            }
        }
        ViaRiderApplication.getInstance().getEventBus().post(new CameraIdleEvent());
    }

    /**
     * Unlike idle and cancel, a move start posts nothing on the event bus.
     */
    private void notifyCameraMoveStarted(final int reason) {
        if (cameraListeners == null || cameraListeners.isEmpty()) {
            return;
        }

        for (CameraMoveListener cameraMoveListener : cameraListeners.values()) {
            cameraMoveListener.onCameraMoveStarted(reason);
        }
    }

    /**
     * Called for every camera move frame, so the listener and the zoom stream both update
     * continuously while the camera moves.
     */
    private void onCameraMove() {
        if (controllerListener != null) {
            controllerListener.onCameraSettled();
        }
        updateZoomLevel();
    }

    private void onCameraMoveCanceled() {
        // Gives the listener the current camera position unless a marker or text animation asked
        // for this callback to be skipped.
        if (controllerListener != null && googleMap != null && !ignoreCameraIdle) {
            controllerListener.onCameraChanged(googleMap.getCameraPosition());
        } else {
            // The skip flag is also cleared when the listener or map is null, so it never carries
            // over to a later callback.
            ignoreCameraIdle = false;
        }

        notifyCameraMoveCanceled();
    }

    /**
     * Same rule as the cancel path: one suppressed onCameraChanged per ignoreCameraIdle flag, then
     * the flag resets.
     */
    private void onCameraIdle() {
        if (controllerListener != null && googleMap != null && !ignoreCameraIdle) {
            controllerListener.onCameraChanged(googleMap.getCameraPosition());
        } else {
            ignoreCameraIdle = false;
        }

        notifyCameraIdle();
    }

    private void updateZoomLevel() {
        if (googleMap == null) {
            return;
        }

        // Reads the live zoom from the map, not from the cached lastCameraPosition.
        float zoomLevel = googleMap.getCameraPosition().zoom;

        if (zoomSubject != null) {
            zoomSubject.onNext(zoomLevel);
        }

        // At 16.0 or above the state is ZOOM_IN, below it ZOOM_OUT; moving from 15.8 to 16.2 fires
        // onZoomChanged once, and further moves up to 17 fire nothing.
        MapZoomChange newZoomChange = zoomLevel >= 16.0f ? MapZoomChange.ZOOM_IN : MapZoomChange.ZOOM_OUT;
        if (!newZoomChange.equals(zoomChange)) {
            if (controllerListener != null) {
                controllerListener.onZoomChanged(newZoomChange);
            }
            zoomChange = newZoomChange;
        }
    }

    /**
     * A false isCached first refreshes lastCameraPosition from the map, while true posts the event
     * with the cache left untouched.
     */
    private void dispatchCameraEvent(boolean isCached, String text) {
        if (!isCached && googleMap != null) {
            lastCameraPosition = googleMap.getCameraPosition();
        }

        dispatchEvent(new StringFlagEvent(isCached, text));
    }

    /**
     * Frames two points, plus the last known rider location when ignoreLocation is true; that case
     * expects setLastLocation to have been called.
     */
    private void showVanAndLocationOnMap(@NonNull LatLng vanLocation, @NonNull LatLng userLocation, boolean ignoreLocation, int offsetPortrait, boolean use65Offset, int offsetLandscape) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(vanLocation);
        builder.include(userLocation);
        if (ignoreLocation) {
            builder.include(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
        }
        LatLngBounds bounds = builder.build();
        final int offset;
        // The bounds padding is spacer_20 plus the portrait offset in one mode, and map_offset_top
        // plus both offsets in the other.
        if (use65Offset) {
            offset = getResources().getDimensionPixelOffset(R.dimen.spacer_20) + offsetPortrait;
        } else {
            offset = getResources().getDimensionPixelOffset(R.dimen.map_offset_top) + offsetPortrait + offsetLandscape;
        }
        final CameraUpdate cameraUpdate;
        float distance = GeoUtils.distanceMeters(vanLocation, userLocation);
        // points close together: center between them instead of fitting the bounds
        if (distance < 340) {
            LatLng middleLatLng = GeoUtils.midpoint(vanLocation, userLocation);
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(middleLatLng, 16.0f);
        } else if (use65Offset) {
            LOGGER.debug("BOARDING_CHECK, inRide, offset = " + offset);
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, offset);
        } else {
            LOGGER.debug("BOARDING_CHECK, offset = " + offset);
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, offset);
        }

        try {
            LOGGER.debug("showVanAndLocationOnMap mIsAnimating:" + animating);
            // A request made while another bounds animation runs is dropped, not deferred.
            if (!animating) {
                animating = true;
                LOGGER.debug("showVanAndLocationOnMap animateCamera mGoogleMap:" + googleMap);
                googleMap.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
                    // Both finish and cancel cache the resulting position and release the
                    // animating guard.
                    public void onFinish() {
                        lastCameraPosition = googleMap.getCameraPosition();
                        animating = false;
                        LOGGER.debug("showVanAndLocationOnMap animateCamera onFinish mCameraPosition:"
                                + lastCameraPosition);
                    }

                    public void onCancel() {
                        lastCameraPosition = googleMap.getCameraPosition();
                        animating = false;
                        LOGGER.debug("showVanAndLocationOnMap animateCamera onCancel mCameraPosition:"
                                + lastCameraPosition);
                    }
                });
            }
        } catch (Exception e) {
            // Releases the guard so that later calls can animate again after a failed
            // animateCamera.
            animating = false;
            LOGGER.warning("showVanAndLocationOnMap Can't animate camera", e);
        }
    }

    /**
     * Replaces the map, re-registers every callback and the zoom cap on it, and re-arms the
     * one-time map-loaded framing.
     */
    @Override
    public void setMap(GoogleMap map) {
        googleMap = map;
        mapLoadHandled = false;
        initMapListeners();
    }

    /**
     * Listeners are deduplicated by class name, so a second instance of the same class is ignored
     * and the first one stays registered.
     */
    public void addCameraListener(@NonNull CameraMoveListener listener) {
        if (cameraListeners == null ) {
            cameraListeners = new ConcurrentHashMap<>();
        }

        LOGGER.debug("CAM_LISTENER: Adding map camera listener: " + listener.getClass().getCanonicalName());
        if (!cameraListeners.containsKey(listener.getClass().getName())) {
            cameraListeners.put(listener.getClass().getName(), listener);
        }
    }

    /**
     * Animates to the point at zoom 17 without a callback, so lastCameraPosition is not updated.
     */
    public void animateCameraTo(@NonNull LatLng latLng) {
        CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
        cameraPositionBuilder.zoom(17.0f);
        cameraPositionBuilder.target(latLng);
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPositionBuilder.build()));
    }

    /**
     * Animates for 400 ms; zoomLevel is used only when useGivenZoomLevel is true, otherwise the
     * current zoom is kept.
     */
    public void animateCameraToWithCallback(final LatLng position, final String text, final boolean useGivenZoomLevel, final int zoomLevel, final CameraAnimationCallback callback) {
        if (googleMap != null) {
            // Non-empty text marks the following idle callback to be skipped, the same as a marker
            // animation.
            ignoreCameraIdle = !TextUtils.isEmpty(text);
            googleMap.animateCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(position)
                    .zoom(useGivenZoomLevel ? zoomLevel : googleMap.getCameraPosition().zoom)
                    .build()
                ), 400, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        // Only a finished animation caches the position and posts the text, while
                        // the callback runs on both finish and cancel.
                        dispatchCameraEvent(false, text);
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
        }
    }

    public int getExtraOffset() {
        return extraOffset;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Moves at once by dz zoom levels around the current target; for example zoom 15 with dz 1.5
     * asks for 16.5.
     */
    @Override
    public void zoomBy(double dz) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(googleMap.getCameraPosition().target, (float) (googleMap.getCameraPosition().zoom + dz));
        googleMap.moveCamera(cameraUpdate);
    }

    /**
     * Returns true when distance cannot be measured because location services are off or no
     * location is known; otherwise 999 m gives false and 1000 m gives true.
     */
    public boolean isFarFromLocation(@NonNull LatLng location) {
        if (!LocationUtils.isLocationServicesEnabled(activity) || lastLocation == null || location == null) {
            return true;
        }

        LatLng from = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

        return SphericalUtil.computeDistanceBetween(from, location) >= 1000;
    }

    /**
     * Jumps without animation to zoom 17 on the pickup, caches that position and marks the start
     * move as done.
     */
    public void moveCameraToStart(@NonNull LatLng pickup) {
        LOGGER.debug("moveCameraToStartPosition(" + pickup + ")");

        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(pickup)
                .zoom(17.0f)
                .build()));

        dispatchCameraEvent(false, null);

        movedToStart = true;
    }

    /**
     * With zoom true and a cached position the camera jumps to the cached target at its current
     * zoom and reports it as cached; otherwise the current position is cached and reported.
     */
    @Override
    public void restoreCameraPosition(boolean zoom) {
        if (zoom && lastCameraPosition != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(lastCameraPosition.target);
            googleMap.moveCamera(cameraUpdate);
            dispatchCameraEvent(true, null);
        } else {
            dispatchCameraEvent(false, null);
        }
    }

    public void centerOnLocation(@NonNull Location location) {
        centerOnLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    /**
     * The flag must be set before animating so that the move-start callback treats this
     * recentering as user-driven.
     */
    public void centerOnLatLng(@NonNull LatLng location) {
        programmaticMove = true;

        CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
        cameraPositionBuilder.zoom(17.0f);
        cameraPositionBuilder.target(location);
        // Posts the animation event before the move, and CameraArrivedEvent only on finish, so a
        // cancelled move posts no arrival.
        ViaRiderApplication.getInstance().getEventBus().post(new CameraAnimationEvent(true));
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPositionBuilder.build()), new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                ViaRiderApplication.getInstance().getEventBus().post(new CameraArrivedEvent());
                dispatchCameraEvent(false, null);
            }

            @Override
            public void onCancel() {
                // ignored
            }
        });
    }

    /**
     * Restores only the cached target, keeping the current zoom, and does nothing when no position
     * has been cached.
     */
    @Override
    public void moveToLastPosition() {
        if (lastCameraPosition != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(lastCameraPosition.target);
            googleMap.moveCamera(cameraUpdate);
        }
    }

    public void setExtraOffset(int extraOffset) {
        this.extraOffset = extraOffset;
    }

    public void setLastLocation(Location location) {
        lastLocation = location;
    }

    /**
     * Fits the destination and pickup into the screen, with padding that depends on orientation.
     */
    public void showMyLocationAndPickup(@NonNull LatLng destination, @NonNull Location pickupLocation, int offsetPortrait, int offsetLandscape) {
        LOGGER.debug("IN_RIDE, showMyLocAndPickup");
        final boolean isPortrait;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(destination);
        builder.include(new LatLng(pickupLocation.getLatitude(), pickupLocation.getLongitude()));
        LatLngBounds bounds = builder.build();

        final int offset;

        if (isPortrait) {
            offset = offsetPortrait + extraOffset;
        } else {
            offset = offsetLandscape + extraOffset;
        }

        LOGGER.debug("BOARDING_CHECK, showMyLocAndPickup, " + extraOffset);
        // Passing explicit screen width and height lets newLatLngBounds build the update even
        // before the map view has been laid out.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Padding is the orientation offset plus extraOffset plus map_offset_top in portrait or
        // map_offset_left in landscape; for example offsets 40 and 10 with a top dimension of 60
        // give 110 px.
        int padding = offset + (isPortrait ? getResources().getDimensionPixelOffset(R.dimen.map_offset_top) : getResources().getDimensionPixelOffset(R.dimen.map_offset_left));
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        final int animationDurationInMilliseconds = 400;
        try {
            if (!animating) {
                animating = true;
                // Fixed 400 ms animation that is skipped while another guarded animation runs.
                googleMap.animateCamera(cameraUpdate, animationDurationInMilliseconds, new GoogleMap.CancelableCallback() {
                    public void onFinish() {
                        lastCameraPosition = googleMap.getCameraPosition();
                        animating = false;
                    }

                    public void onCancel() {
                        lastCameraPosition = googleMap.getCameraPosition();
                        animating = false;
                    }
                });
            }
        } catch (IllegalStateException e) {
            animating = false;
            LOGGER.debug("Can't animatie camera: " + e.getMessage());
        }

        // Re-registers on every call, so the framing is repeated once after the map finishes
        // loading, through showMyLocationOnMapLoad.
        googleMap.setOnMapLoadedCallback(() -> showMyLocationOnMapLoad(destination, pickupLocation, offsetPortrait, offsetLandscape));
    }

    /**
     * Delegates with no extra location included, extraOffset as the portrait offset and zero
     * landscape offset, while the third argument picks the offset branch.
     */
    public void showRouteBounds(@NonNull LatLng sourcePoint, @NonNull LatLng destinationPoint, boolean ignoreLocation) {
        showVanAndLocationOnMap(sourcePoint, destinationPoint, false, extraOffset, ignoreLocation, 0);
    }

    /**
     * Shifts the camera by screen pixels at once, without animation or callbacks.
     */
    @Override
    public void scrollMapBy(float x, float y) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.scrollBy(x, y);
        googleMap.moveCamera(cameraUpdate);
    }

    /**
     * Thin public entry to the shared two-point framing logic.
     */
    public void showRouteBoundsWithOffsets(@NonNull LatLng sourcePoint, @NonNull LatLng destinationPoint, boolean ignoreLocation, int offsetPortrait, boolean use65Offset, int offsetLandscape) {
        showVanAndLocationOnMap(sourcePoint, destinationPoint, ignoreLocation, offsetPortrait, use65Offset, offsetLandscape);
    }

    /**
     * Animates to the point at zoom 17 with no callback or cached position.
     */
    public void showVanLocation(@NonNull LatLng pickup) {
        LOGGER.debug("IN_RIDE, showVanLocation");
        CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
        cameraPositionBuilder.zoom(17.0f);
        cameraPositionBuilder.target(pickup);
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPositionBuilder.build()));
    }

    /**
     * Reads the live target from the map, not from the cache.
     */
    @Override
    public LatLng getCameraTarget() {
        return googleMap.getCameraPosition().target;
    }

    public boolean isMovedToStart() {
        return movedToStart;
    }

    public boolean isMovedByUser() {
        return movedByUser;
    }

    public void zoomToPoints(List<LatLng> points, int padding) {
        // LatLngBounds.Builder needs at least one point to build bounds, so an empty list only
        // logs a warning.
        if (points.isEmpty()) {
            LOGGER.warning("Cannot zoom on empty list");
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (final LatLng point : points) {
            builder.include(point);
        }

        LatLngBounds bounds = builder.build();
        LOGGER.debug("Zooming on given points");
        // Padding is in pixels, and this overload relies on the map already having its size.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        googleMap.animateCamera(cameraUpdate);
    }
}
