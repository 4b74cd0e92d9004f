/*
 * Keeps the Google Map markers for a ride in step with its state: origin, destination, pickup,
 * dropoff, proposal pickup and dropoff, the van, and favorite-address pins. Ride updates come in
 * through updateForRideStatus, which for ACCEPTED and BOARDED passes the van location to
 * adjustVanMarker. That method may first snap the point to a road through RoadSnapper, then calls
 * updateVanMarker, which creates the van marker, slides it through SmoothMarkerAnimator, or jumps
 * it into place. onApiError sets a flag that turns the next slide into a jump, and
 * updateForRideStatus clears it. Favorite markers live in the shared FavoriteMarkersDataRepository
 * singleton, not in this class.
 */
package via.rider.controllers.googlemap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import ridewithvia.RMVOnDemand.R;

import via.rider.ViaRiderApplication;
import via.rider.configurations.CustomIcon;
import via.rider.eventbus.event.VanMarkerAddedEvent;
import via.rider.eventbus.event.ToggleEvent;
import via.rider.features.liveactivity.entities.CurrentRideState;
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule;
import via.rider.frontend.entity.location.UserVisibleLocation;
import via.rider.frontend.entity.ride.DriverStateType;
import via.rider.frontend.entity.ride.RideInfo;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.entity.van.VanInfo;
import via.rider.frontend.request.RiderBaseRequest;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.interfaces.LatLngFilter;
import via.rider.interfaces.controller.RouteListener;
import via.rider.model.AddressType;
import via.rider.model.SerializableFavorite;
import via.rider.frontend.entity.location.LocationFix;
import via.rider.repository.FavoriteMarkersDataRepository;
import via.rider.repository.SeasonalConfigRepository;
import via.rider.repository.repository.RepositoriesContainer;
import via.rider.util.GeoUtils;
import via.rider.util.MapIconUtils;
import via.rider.util.RoadSnapper;

public class MarkerController extends BaseMapController {

    protected static final ViaLogger LOGGER = ViaLogger.getLogger(MarkerController.class);

    /**
     * Each marker field is null while that marker is not on the map; the remove methods put it
     * back to null through removeMarker.
     */
    protected Marker originMarker, destinationMarker, pickupMarker, dropoffMarker, proposalPickupMarker,
            proposalDropoffMarker, vanMarker;
    /**
     * Every van marker this controller has added, kept so clearAllVanMarkers can remove them all;
     * created lazily on the first van placement.
     */
    protected List<Marker> vanMarkers;
    private RouteListener routeListener;
    /**
     * Wall-clock milliseconds of the last van placement. Starting at 0 makes the first gap look
     * huge, so an existing van is jumped rather than slid.
     */
    protected long lastVanUpdateTime = 0;


    /**
     * Cached icon sizes in pixels, where 0 means not yet measured; getters fill them lazily and
     * setters overwrite them when an icon changes.
     */
    private int pickupMarkerHeight = 0;
    private int dropoffMarkerHeight = 0;
    private int vanMarkerHeight = 0;

    private int originMarkerHeight = 0;
    private int originMarkerWidth = 0;
    private int pickupMarkerWidth = 0;
    private int dropoffMarkerWidth = 0;
    private int vanMarkerWidth = 0;
    private int destinationMarkerHeight = 0;
    private int destinationMarkerWidth = 0;
    /**
     * The same listener as routeListener after construction; it is the listener handed to van
     * slide animations.
     */
    private RouteListener positionListener;
    private final SmoothMarkerAnimator markerAnimator;
    /**
     * Set through setMarkerListener and told the van, pickup and dropoff positions whenever the
     * van marker is created or jumped.
     */
    private RouteListener markerListener;
    /**
     * The last snap-to-road request, kept so clearAllVanMarkers can cancel it.
     */
    private RiderBaseRequest snapToRoadRequest;
    private boolean apiErrorOccurred;

    /**
     * Built with the no-argument constructor, so it is bound to the constructing thread's Looper;
     * clearAllVanMarkers drops everything queued on it.
     */
    private Handler handler;

    /**
     * The single listener is stored in both routeListener and positionListener; the controller is
     * used only to build the marker animator.
     */
    public MarkerController(Activity activity, GoogleMap googleMap, RideMapController controller, RouteListener listener) {
        super(activity, googleMap);
        this.routeListener = listener;
        handler = new Handler();
        positionListener = listener;
        markerAnimator = new SmoothMarkerAnimator(controller);
    }

    public void removePickupMarker() {
        if (pickupMarker != null) {
            LOGGER.debug("Remove pickup marker: " + pickupMarker.getPosition());
        }
        pickupMarker = removeMarker(pickupMarker);
    }

    public void removeOriginMarker() {
        if (originMarker != null) {
            LOGGER.debug("Remove origin marker: " + originMarker.getPosition());
        }
        originMarker = removeMarker(originMarker);
    }

    public void removeDropoffMarker() {
        dropoffMarker = removeMarker(dropoffMarker);
    }


    public void removeDestinationMarker() {
        destinationMarker = removeMarker(destinationMarker);
    }


    public void removeProposalPickupMarker() {
        if (proposalPickupMarker != null) {
            LOGGER.debug("Remove proposal pickup marker: " + proposalPickupMarker.getPosition());
        }
        proposalPickupMarker = removeMarker(proposalPickupMarker);
    }

    public void removeProposalDropoffMarker() {
        proposalDropoffMarker = removeMarker(proposalDropoffMarker);
    }

    public Marker getPickupMarker() {
        return pickupMarker;
    }

    public Marker getDropoffMarker() {
        return dropoffMarker;
    }

    public Marker getDestinationMarker() {
        return destinationMarker;
    }

    public Marker getVanMarker() {
        return vanMarker;
    }

    /**
     * Lazily measures the default pickup drawable, not the seasonal icon, until setPickupIcon
     * stores the real icon's size. A drawable whose height is 0 is reloaded on every call, because
     * 0 means unmeasured.
     */
    public int getPickupMarkerHeight() {
        if (pickupMarkerHeight == 0) {
            final Drawable pickupPinIcon = ResourcesCompat.getDrawable(ViaRiderApplication.getInstance().getResources(), CustomIcon.PICKUP_MARKER.getDefaultRes(), null);
            pickupMarkerHeight = pickupPinIcon.getIntrinsicHeight();
        }
        return pickupMarkerHeight;
    }

    public int getPickupMarkerWidth() {
        if (pickupMarkerWidth == 0) {
            final Drawable pickupPinIcon = ResourcesCompat.getDrawable(ViaRiderApplication.getInstance().getResources(), CustomIcon.PICKUP_MARKER.getDefaultRes(), null);
            pickupMarkerWidth = pickupPinIcon.getIntrinsicWidth();
        }
        return pickupMarkerWidth;
    }

    /**
     * Works like the pickup getters but measures the default dropoff drawable; setDropoffIcon
     * overwrites the cached value.
     */
    public int getDropoffMarkerHeight() {
        if (dropoffMarkerHeight == 0) {
            final Drawable dropoffPinIcon = ResourcesCompat.getDrawable(ViaRiderApplication.getInstance().getResources(), CustomIcon.DROPOFF_MARKER.getDefaultRes(), null);
            dropoffMarkerHeight = dropoffPinIcon.getIntrinsicHeight();
        }
        return dropoffMarkerHeight;
    }


    public int getDropoffMarkerWidth() {
        if (dropoffMarkerWidth == 0) {
            final Drawable dropoffPinIcon = ResourcesCompat.getDrawable(ViaRiderApplication.getInstance().getResources(), CustomIcon.DROPOFF_MARKER.getDefaultRes(), null);
            dropoffMarkerWidth = dropoffPinIcon.getIntrinsicWidth();
        }
        return dropoffMarkerWidth;
    }


    /**
     * Falls back to the async_pin_van drawable's size; updateVanMarker overwrites both van
     * dimensions with the icon it actually places.
     */
    public int getVanMarkerHeight() {
            if (vanMarkerHeight == 0) {
                final Drawable pickupPinIcon = ResourcesCompat.getDrawable(ViaRiderApplication.getInstance().getResources(), R.drawable.async_pin_van, null);
                vanMarkerHeight = pickupPinIcon.getIntrinsicHeight();
            }
            return vanMarkerHeight;
    }

    public int getVanMarkerWidth() {
        if (vanMarkerWidth == 0) {
            final Drawable pickupPinIcon = ResourcesCompat.getDrawable(ViaRiderApplication.getInstance().getResources(), R.drawable.async_pin_van, null);
            vanMarkerWidth = pickupPinIcon.getIntrinsicWidth();
        }
        return vanMarkerWidth;
    }



    /**
     * showAnimation gates the favorite-marker and pin cleanup only; the van is positioned either
     * way for ACCEPTED and BOARDED.
     */
    public void updateForRideStatus(final CurrentRideState currentRideState, boolean showAnimation) {
        final RideStatus rideStatus = currentRideState.getPendingRideStatus();

        // Nothing is drawn while no driver is assigned or while no details status exists, but the
        // API-error flag is still reset below.
        if (rideStatus != RideStatus.SEARCHING_FOR_DRIVER && rideStatus != RideStatus.NO_AVAILABLE_DRIVER &&
                currentRideState.getDetailsRideStatus() != null) {
            final RideInfo rideInfo = currentRideState.getRideInfo();
            // On driver reassignment, all van markers are cleared before any new position is
            // applied, so the update below draws a fresh van instead of sliding the old one.
            if (rideInfo.getDriverState() != null &&
                    DriverStateType.reassigning.equals(rideInfo.getDriverState().getDriverStateType())) {
                // the UI should clear vans in case of Reassigning the driver.
                clearAllVanMarkers();
            }

            UserVisibleLocation vanInfo = rideInfo.getVanInfo().getCurrentLocation();
            if (vanInfo != null &&
                    vanInfo.getLatlng() != null) {

                LatLng vanPosition = GeoUtils.viaToLatLng(vanInfo.getLatlng());

                // NO_SHOW shows pickup favorites, ACCEPTED places the van and then drops
                // favorites, and BOARDED first removes pickup, destination, origin and favorites
                // before placing the van; other statuses leave the map alone.
                switch (currentRideState.getDetailsRideStatus()) {
                    case NO_SHOW:
                        if (showAnimation) {
                            addFavoriteMarkers(AddressType.PICKUP, null);
                        }
                        break;
                    case ACCEPTED:

                        adjustVanMarker(currentRideState, vanPosition);
                        if (showAnimation) {
                            removeFavoriteMarkers();
                        }
                        break;
                    case BOARDED:
                        if (showAnimation) {
                            removePickupMarker();
                            removeDestinationMarker();
                            removeFavoriteMarkers();
                            removeOriginMarker();
                        }
                        adjustVanMarker(currentRideState, vanPosition);
                        break;
                    default:
                        break;

                }
            }
        }
        // Cleared after adjustVanMarker has already copied the flag, so an API error affects only
        // the van update handled in this same call, even when it finishes later in a snap
        // callback.
        apiErrorOccurred = false;
    }

    /**
     * The error flag is copied into a local final before any async work, because
     * updateForRideStatus resets the field as soon as this method returns, before snap callbacks
     * run. The van is snapped only when VanInfo asks for it and a position exists; otherwise the
     * raw position is applied at once.
     */
    private void adjustVanMarker(final CurrentRideState currentRideState, final LatLng pos) {

        // after an API error the van is placed directly instead of being slid
        final boolean shouldSlideVan = !apiErrorOccurred;

        LOGGER.debug("VanMarker: adjustVanMarker");
        final VanInfo vanInfo = currentRideState.getVanInfo();

        if (vanInfo != null &&
                vanInfo.getCurrentLocation().getShouldSnap() &&
                pos != null) {
            // requires a snap to road api call
            LOGGER.debug("SNAP_LOC: request snap to road");
            // The request is stored so a later clearAllVanMarkers can cancel it. Both callbacks
            // re-read the details status from the same state object and move the van only while it
            // is still ACCEPTED or BOARDED.
            snapToRoadRequest = RoadSnapper.snapToRoad(pos,
                    ViaRiderApplication.getInstance().getLocalizedResources().getString(R.string.google_maps_sdk_api),
                    new RoadSnapper.SnapToRoadCallback() {

                        @Override
                        public void onSuccess(@NotNull LatLng snappedLocation) {
                            LOGGER.debug("SNAP_LOC: Routing succeed");
                            final RideStatus rideStatus = currentRideState.getDetailsRideStatus();
                            if(RideStatus.ACCEPTED.equals(rideStatus) || RideStatus.BOARDED.equals(rideStatus)) {
                                updateVanMarker(snappedLocation, vanInfo.getCurrentLocation().getBearing(), shouldSlideVan, currentRideState.getRideSupplier());
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // On failure the unsnapped position is used, and routeListener also
                            // gets the raw position with no destination.
                            LOGGER.debug("SNAP_LOC: Routing error");
                            final RideStatus rideStatus = currentRideState.getDetailsRideStatus();
                            if(RideStatus.ACCEPTED.equals(rideStatus) || RideStatus.BOARDED.equals(rideStatus)) {
                                updateVanMarker(pos, vanInfo.getCurrentLocation().getBearing(), shouldSlideVan, currentRideState.getRideSupplier());
                                notifyRouteListener(pos, null);
                            }
                        }
                    });
        } else {
            LOGGER.debug("SNAP_LOC: set van loc");
            // update the van position without snapToRoadCall
            if (pos != null) {
                updateVanMarker(pos, vanInfo.getCurrentLocation().getBearing(), shouldSlideVan, currentRideState.getRideSupplier());
            }
        }
    }

    /**
     * heading is used directly as the marker rotation in degrees; flat markers rotate with the
     * map, so the van stays aligned to the road when the map turns.
     */
    private void updateVanMarker(LatLng position, double heading, boolean shouldSlideVan, RideSupplier rideSupplier) {
        LatLng pos = position;
        double bearing = heading;

        LOGGER.debug("CHECK_BOARDING, VAN_MOVEMENT: HB response: slide van = " + shouldSlideVan);
        // Slide versus jump uses a 30-second threshold. If the last update was 12 s ago, the van
        // slides over 12000 ms; if it was 45 s ago, or lastVanUpdateTime is still 0, the van
        // jumps.
        boolean askedForVanUpdateTooLong = (System.currentTimeMillis() - lastVanUpdateTime) >
                TimeUnit.SECONDS.toMillis(30L);
        if (googleMap != null) {

            // Creating the van centres it on the point, records the icon size, adds it to
            // vanMarkers, tells the marker listener, then posts VanMarkerAddedEvent followed by
            // ToggleEvent(false).
            if (vanMarker == null) { // no van on the map yet, so add one
                if (vanMarkers == null) {
                    vanMarkers = new ArrayList<>();
                }
                LOGGER.debug("CHECK_BOARDING, BOARDING_CHECK, !!! ADD VAN MARKER !!!");
                final Drawable vanIcon = getVanIcon(rideSupplier);

                vanMarkerHeight = vanIcon.getIntrinsicHeight();
                vanMarkerWidth = vanIcon.getIntrinsicWidth();
                vanMarker = googleMap.addMarker(new MarkerOptions()
                        .position(pos)
                        .icon(toBitmapDescriptor(vanIcon))
                        .anchor(0.5f, 0.5f)
                        .flat(true)
                        .rotation((float) bearing));
                vanMarkers.add(vanMarker);
                notifyVanListener(pos);

                postEvent(new VanMarkerAddedEvent());
                postEvent(new ToggleEvent(false));

            } else {
                // if not enough time passed between van updates then assume it should be close
                // to the exiting van so slide instead of setPostion.
                if (shouldSlideVan && !askedForVanUpdateTooLong) {

                    // The animation lasts as long as the gap since the previous update, so the van
                    // keeps moving until roughly when the next position should arrive. This path
                    // changes only position; the icon is left as it was.
                    moveVanMarker(pos, (float)bearing, (System.currentTimeMillis() - lastVanUpdateTime), positionListener);
                    LOGGER.debug("CHECK_BOARDING, VAN_MOVEMENT: position: " + pos + " duration: " +
                            (System.currentTimeMillis() - lastVanUpdateTime));
                } else {
                    // The jump path resets every marker property and rebuilds the icon from
                    // rideSupplier, so a change of supplier between updates is reflected here.
                    LOGGER.debug("CHECK_BOARDING, setVanMarker");
                    vanMarker.setFlat(true);
                    vanMarker.setPosition(pos);
                    vanMarker.setAnchor(0.5f, 0.5f);
                    vanMarker.setRotation((float) bearing);

                    final Drawable vanIcon = getVanIcon(rideSupplier);
                    vanMarkerHeight = vanIcon.getIntrinsicHeight();
                    vanMarkerWidth = vanIcon.getIntrinsicWidth();
                    vanMarker.setIcon(toBitmapDescriptor(vanIcon));
                    notifyVanListener(pos);

                    postEvent(new ToggleEvent(true));
                }
            }
            // Stamped after either path, so the next call measures its gap from this placement.
            lastVanUpdateTime = System.currentTimeMillis();

            vanMarker.setVisible(true);
        }

    }



    /**
     * Delegates to the shared SmoothMarkerAnimator, passing hideMarker, duration and listener
     * through unchanged.
     */
    public void animateMarker(@NotNull Marker marker, @NotNull LatLng stopPosition, boolean hideMarker, long duration, @Nullable RouteListener listener) {
        markerAnimator.animateMarker(marker, stopPosition,hideMarker,duration,listener);
    }

    /**
     * angle is accepted but not forwarded to the animator. Each animation step reports the current
     * pickup and dropoff marker positions to topListener, which must be non-null because
     * notifyMarkerPositions calls it directly.
     */
    private void moveVanMarker(final LatLng destinationPos, final float angle, long duration, final RouteListener topListener) {

        if (destinationPos != null && vanMarker != null) {
            animateMarker(vanMarker, destinationPos, true, duration, (locationFix, location, destination) -> {
                notifyMarkerPositions(topListener, locationFix, location, destination);
            });
        } else {
            LOGGER.debug("VAN_MOVEMENT: unable to perform van movement");
        }
    }

    /**
     * A visible origin marker takes precedence; otherwise the camera's centre stands in as the
     * reference point.
     */
    private LatLng getOriginOrCameraTarget(@NonNull CameraPosition position) {
        if (originMarker != null && originMarker.isVisible()) {
            return originMarker.getPosition();
        } else {
            return position.target;
        }
    }

    /**
     * Great-circle distance in meters from SphericalUtil.
     */
    private double distanceMeters(@NonNull LatLng from, @NonNull LatLng to) {
        return SphericalUtil.computeDistanceBetween(from, to);
    }


    private List<SerializableFavorite> getFavoriteAddresses() {
        return RepositoriesContainer.getInstance().getFavoritesAddressRepository().getFavoritesList();
    }


    public void addFavoriteMarkers(@NonNull AddressType type, @Nullable LatLngFilter latLngFilter) {
        addFavoriteMarkersFiltered(type, latLngFilter, true);
    }

    /**
     * Existing favorites are removed first, so repeated calls never stack duplicates. Every
     * favorite gets a marker, including hidden ones, and the repository records it both in its
     * list and in a map keyed by marker id.
     */
    public void addFavoriteMarkersFiltered(@NonNull AddressType type, @Nullable LatLngFilter latLngFilter, final boolean filterByDistance) {
        if (googleMap == null)
            return;

        removeFavoriteMarkers();
        List<SerializableFavorite> addressList = getFavoriteAddresses();
        for (SerializableFavorite favItem : addressList) {

            LatLng latLng = new LatLng(favItem.getLatitude(), favItem.getLongitude());
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .icon(getFavoriteMarkerIcon(favItem.getType()))
                    .anchor(0.5f, 1f)
                    .title(favItem.getDesc())
                    .position(latLng));


            FavoriteMarkersDataRepository.INSTANCE.getFavoriteMarkers().add(marker);
            FavoriteMarkersDataRepository.INSTANCE.getFavoritesMarkersType().put(marker.getId(), favItem);


            // A favorite outside all service-area polygons is always hidden.
            boolean isLatLngInPolygon = GeoUtils.isInsidePolygons(PolygonsUpdateDelegateModule.getInstance().getPolygons(), latLng);

            // For dropoff with distance filtering, a favorite must also be more than 300 m from
            // the origin or camera centre: one 250 m away is hidden, one 400 m away is shown.
            if (type == AddressType.DROPOFF && filterByDistance) {
                marker.setVisible(isLatLngInPolygon && distanceMeters(
                        getOriginOrCameraTarget(googleMap.getCameraPosition()),
                        latLng)
                        > 300.0
                );
            } else {
                marker.setVisible(isLatLngInPolygon);
            }
        }
    }

    /**
     * The pending snap request is cancelled and cleared first, then the tracked van and every
     * listed van marker are removed, and finally all callbacks and messages on the handler are
     * dropped.
     */
    public void clearAllVanMarkers() {
        LOGGER.debug("MarkerController: clearAllVanMarkers()");
        if (snapToRoadRequest != null) { //cancel pending snapToRoad Request if exists
            LOGGER.debug("MarkerController: canceling snap to road api");
            snapToRoadRequest.cancel();
            snapToRoadRequest = null;
        }

        vanMarker = removeVanMarker(vanMarker);
        if (vanMarkers != null && !vanMarkers.isEmpty()) {
            for (Marker marker : vanMarkers) {
                marker.remove();
            }
            vanMarkers.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Removes the ride pins, proposals and vans; favorite markers are left to
     * removeFavoriteMarkers.
     */
    public void clearAllMarkers() {
        removePickupMarker();
        removeDropoffMarker();
        removeOriginMarker();
        removeDestinationMarker();

        removeProposalDropoffMarker();
        removeProposalPickupMarker();
        clearAllVanMarkers();
    }

    private boolean isDropoffSelected() {
        return false;
    }
    private boolean isPickupSelected() {
        return false;
    }
    /**
     * Both selection checks return false, so this takes the removal branch and never reaches the
     * add branches.
     */
    public void updateFavoriteMarkers(@Nullable LatLngFilter latLngFilter) {

        if (!isDropoffSelected() && !isPickupSelected()) {
            removeFavoriteMarkers();
        } else {
            if (isPickupSelected() && !isDropoffSelected()) {
                addFavoriteMarkers(AddressType.PICKUP, latLngFilter);
            } else if (isDropoffSelected() && !isPickupSelected()) {
                addFavoriteMarkers(AddressType.DROPOFF, latLngFilter);
            }
        }
    }





    /**
     * Width and height come from the drawable's intrinsic size, which must be positive, because
     * Bitmap.createBitmap throws IllegalArgumentException otherwise. The bounds are set to the
     * same size so the drawable fills the whole bitmap.
     */
    private BitmapDescriptor toBitmapDescriptor(Drawable drawable) {
        // Renders the drawable into a bitmap usable as a map marker icon.
        final Canvas canvas = new Canvas();
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private BitmapDescriptor getFavoriteMarkerIcon(int type) {
        return createFavoriteMarkerIcon(type);
    }

    /**
     * Type 2 maps to the home drawable, type 1 to the work drawable, and any other value to the
     * custom favorite drawable.
     */
    private BitmapDescriptor createFavoriteMarkerIcon(int type) {

        BitmapDescriptor favoriteMarkerIcon;
        switch (type) {
            case 2:
                favoriteMarkerIcon = MapIconUtils.toBitmapDescriptor(activity, R.drawable.ic_fav_home_on_map);
                break;
            case 1:
                favoriteMarkerIcon = MapIconUtils.toBitmapDescriptor(activity, R.drawable.ic_fav_work_on_map);
                break;
            default:
                favoriteMarkerIcon = MapIconUtils.toBitmapDescriptor(activity, R.drawable.ic_fav_custom_on_map);
                break;
        }
        return favoriteMarkerIcon;
    }


    /**
     * forceRefresh hides the window before showing it, so its content is redrawn instead of the
     * already-shown window being kept.
     */
    public void refreshPickupInfoWindow(boolean forceRefresh) {
        if (pickupMarker != null) {
            if (forceRefresh) {
                pickupMarker.hideInfoWindow();
            }
            pickupMarker.showInfoWindow();
        }
    }

    /**
     * Visibility updates on camera moves are left entirely to the repository.
     */
    public void updateFavoriteMarkersOnCameraChange(@Nullable LatLngFilter latLngFilter) {
        FavoriteMarkersDataRepository.INSTANCE.updateMarkersOnCameraChange(latLngFilter);
    }

    /**
     * location and destination from the animation step are ignored; the listener gets the step's
     * fix plus the current pickup and dropoff marker positions, each null when that marker is
     * absent.
     */
    private void notifyMarkerPositions(RouteListener topListener, LocationFix f, LatLng location, LatLng destination) {
        LatLng pickup = pickupMarker != null ? pickupMarker.getPosition() : null;
        LatLng dropoff = dropoffMarker != null ? dropoffMarker.getPosition() : null;
        topListener.onRouteUpdated(f, pickup, dropoff);
    }


    /**
     * Reports a bare location with no pickup, used when snapping fails; nothing happens if no
     * route listener was given.
     */
    protected void notifyRouteListener(@NonNull LatLng location, @Nullable LatLng destination) {
        if (routeListener != null) {
            LocationFix locationFix = new LocationFix(location);
            routeListener.onRouteUpdated(locationFix, null, destination);
        }
    }

    //update a listener for pickup/dropoff position of van
    protected void notifyVanListener(@NonNull LatLng vanPosition) {
        // Does nothing until setMarkerListener has been called.
        if (markerListener != null) {
            LocationFix locationFix = new LocationFix(vanPosition);
            LatLng pickup = pickupMarker != null ? pickupMarker.getPosition() : null;
            LatLng dropoff = dropoffMarker != null ? dropoffMarker.getPosition() : null;
            markerListener.onRouteUpdated(locationFix, pickup, dropoff);
        }
    }

    /**
     * Always returns null so callers can remove and clear a field in one assignment, as in
     * pickupMarker = removeMarker(pickupMarker).
     */
    private Marker removeMarker(Marker marker) {
        if (marker != null) {
            marker.remove();
        }
        return null;
    }

    private Marker removeVanMarker(Marker marker) {
        LOGGER.debug("VanMarker: removeVanMarker");
        if (marker != null) {
            marker.remove();
        }
        return null;
    }

    /**
     * Ignored when no pickup marker exists, so the cached size is not changed either; otherwise
     * the stored size follows the new icon.
     */
    public void setPickupIcon(Drawable icon) {
        if (pickupMarker != null) {
            pickupMarkerHeight = icon.getIntrinsicHeight();
            pickupMarkerWidth = icon.getIntrinsicWidth();
            pickupMarker.setIcon(toBitmapDescriptor(icon));
        }
    }

    /**
     * Unlike the pickup and dropoff setters, this records no size.
     */
    public void setOriginIcon(Drawable icon) {
        if (originMarker != null) {
            originMarker.setIcon(toBitmapDescriptor(icon));
        }
    }


    public void setDropoffIcon(Drawable icon) {
        if (dropoffMarker != null) {
            dropoffMarkerHeight = icon.getIntrinsicHeight();
            dropoffMarkerWidth = icon.getIntrinsicWidth();
            dropoffMarker.setIcon(toBitmapDescriptor(icon));
        }
    }

    /**
     * A null position or a missing map cancels the call. Otherwise the dropoff marker is created
     * once with the seasonal icon and moved in place after that.
     */
    public void setDropoffMarker(LatLng latLng) {
        LOGGER.debug("Set dropoff marker: " + latLng);
        if (googleMap == null || latLng == null) {
            LOGGER.warning("Set dropoff marker: CANCELLED");
            return;
        }

        if (dropoffMarker == null) {
            dropoffMarker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(toBitmapDescriptor(SeasonalConfigRepository.getInstance().getIcon(CustomIcon.DROPOFF_MARKER))));
        } else {
            dropoffMarker.setPosition(latLng);
        }
    }

    /**
     * Any existing destination marker is removed and a new one always added, with the destination
     * pin when enabled and the disabled marker icon otherwise.
     */
    public void setDestinationMarker(LatLng latLng, boolean enabled) {

        LOGGER.debug("Set destination marker: " + latLng);
        if (googleMap == null) {
            LOGGER.warning("Set destination marker: CANCELLED");
            return;
        }
        if (destinationMarker != null) {
            LOGGER.debug("Set destination marker: Removing previous destination marker");
            removeDestinationMarker();
        }

        destinationMarker = googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(toBitmapDescriptor(enabled ? SeasonalConfigRepository.getInstance().getIcon(CustomIcon.DESTINATION_PIN) : SeasonalConfigRepository.getInstance().getIcon(CustomIcon.MARKER_DISABLED))));
    }

    public void hideOriginInfoWindow() {
        if (originMarker != null) {
            originMarker.hideInfoWindow();
        }
    }

    public void showOriginInfoWindow() {
        if (originMarker != null) {
            originMarker.showInfoWindow();
        }
    }

    public void hidePickupInfoWindow() {
        if (pickupMarker != null) {
            pickupMarker.hideInfoWindow();
        }
    }

    /**
     * rideSupplier must be non-null, since a switch on a null enum throws NullPointerException;
     * every supplier except PUBLIC_TRANSPORT gets the standard van icon.
     */
    public Drawable getVanIcon(RideSupplier rideSupplier) {

        switch (rideSupplier) {
            case PUBLIC_TRANSPORT:
                return SeasonalConfigRepository.getInstance().getIcon(CustomIcon.PUBLIC_TRANSPORT_VAN_ICON);
            default:
                return SeasonalConfigRepository.getInstance().getIcon(CustomIcon.VAN_MARKER);
        }
    }

    /**
     * Only replaces the map reference; markers already added to the old map are not moved over.
     */
    @Override
    public void setMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    public void removeFavoriteMarkers() {
        FavoriteMarkersDataRepository.INSTANCE.removeFavoriteMarkers();
    }

    public void setMarkerListener(RouteListener listener) {
        this.markerListener = listener;
    }

    /**
     * The error is not inspected, so any API error makes the next van update jump instead of
     * slide.
     */
    public void onApiError(APIError error) {
        // set the flag so when pos update from shouldSnap = false, slided van = false also!
        apiErrorOccurred = true;
    }
}
