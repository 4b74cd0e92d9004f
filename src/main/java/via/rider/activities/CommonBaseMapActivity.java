/*
 * Base for map screens. onCreate adds the map fragment and connects a Google API client.
 * initMapFragment requests the GoogleMap, and onMapReady then builds the RideMapController,
 * applies styles, requests service polygons, centres the camera and tries to attach the location
 * source. That source is attached only once both the map is loaded and the client is connected, so
 * it is retried from onConnected. Gesture, camera and EventBus callbacks feed the controller and
 * turn camera targets into address text, which subclasses display.
 */
package via.rider.activities;

import android.content.IntentSender;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ridewithvia.RMVOnDemand.R;
import via.rider.ViaRiderApplication;
import via.rider.activities.favorite.search.FavoritePickerActivity;
import via.rider.components.CurrentLocationButton;
import via.rider.components.MapFragmentBase;
import via.rider.components.MapGestureLayout;
import via.rider.components.MapWrapperLayout;
import via.rider.controllers.googlemap.LocationCallbackWrapper;
import via.rider.controllers.googlemap.RideMapController;
import via.rider.controllers.googlemap.ServicePolygonController;
import via.rider.eventbus.event.CameraStateEvent;
import via.rider.eventbus.event.InternetConnectedEvent;
import via.rider.eventbus.event.ServiceAreaEvent;
import via.rider.eventbus.event.StringFlagEvent;
import via.rider.features.service_area.model.ServiceAreaModel;
import via.rider.features.service_area.model.ServicePolygon;
import via.rider.features.service_area.module.PolygonsUpdateDelegateModule;
import via.rider.features.service_area.module.ServiceAreaMapperModule;
import via.rider.features.service_area.usecase.GetPolygonsUseCase;
import via.rider.features.service_area.viewmodel.ServiceAreaState;
import via.rider.fragments.InteractiveMapFragment;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.network.NetworkResult;
import via.rider.frontend.response.ServiceAreaResponse;
import via.rider.infra.frontend.BaseRequest;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.interfaces.CameraAnimationCallback;
import via.rider.interfaces.controller.MapCameraListener;
import via.rider.model.CenteringButtonType;
import via.rider.model.MapZoomChange;
import via.rider.model.ProposalDeeplink;
import via.rider.repository.AddressHistoryRepository;
import via.rider.repository.FavoritesAddressRepository;
import via.rider.repository.SeasonalConfigRepository;
import via.rider.repository.repository.RepositoriesContainer;
import via.rider.util.AppDataUtils;
import via.rider.util.BaseTextHelper;
import via.rider.util.ExternalLinkUtils;
import via.rider.util.LocationProvider;

public abstract class CommonBaseMapActivity extends AbstractInjectedActivity implements MapGestureLayout.ZoomListener, MapCameraListener, OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, GoogleApiClient.ConnectionCallbacks {

    private final static ViaLogger logger = ViaLogger.getLogger(CommonBaseMapActivity.class);

    /**
     * Created in onCreate; null before it runs.
     */
    protected AddressHistoryRepository addressHistoryRepository;

    protected FavoritesAddressRepository favoritesAddressRepository;

    /**
     * While non-null, onCameraChanged leaves the address text alone but still processes the camera
     * change.
     */
    protected ProposalDeeplink proposalDeeplink = null;
    /**
     * Set by onMapReady and onMapLoaded; attachLocationSource also requires connected before it
     * does anything.
     */
    protected boolean mapLoaded = false;

    private BaseRequest pendingRequest;

    protected RideSupplier rideSupplier = RideSupplier.VIA;

    /**
     * Null until onMapReady stores the map; getGoogleMapController cannot create a controller
     * before then.
     */
    protected GoogleMap googleMap;
    /**
     * Looked up by the tag "map" in onCreate, or created and added there; it receives explicit
     * onPause/onResume calls.
     */
    protected SupportMapFragment supportMapFragment;
    /**
     * Found by container id in initMapFragment and used to request the map and take the controller
     * as its interaction listener.
     */
    protected InteractiveMapFragment mapFragment;

    protected MapWrapperLayout mapWrapperLayout;

    /**
     * Taken from the layout in onCreate and passed to the controller by attachControllers.
     */
    protected CurrentLocationButton currentLocationButton;

    /**
     * Created lazily by getGoogleMapController once googleMap is set, or directly in onMapReady.
     */
    private RideMapController googleMapController;

    /**
     * Built in onMapReady from the seasonal config or the raw map_style resource.
     */
    private String transitMapStyle;

    /**
     * The transit style with one extra rule that makes business points of interest visible.
     */
    private String regularMapStyle;

    /**
     * Starts at -1, which matches no real type, so the first setMapStyleType call always applies a
     * style.
     */
    private int mapStyleType = -1;

    protected GoogleApiClient googleApiClient;

    /**
     * Listeners waiting for a service-area response; created on first use, and emptied after a
     * response or failure.
     */
    private List<ServiceBoundsListener> pendingServiceBoundsListeners;

    /**
     * Supplied by the map when it activates the location source; it receives every tracked
     * location.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;

    /**
     * Tracks the Google API client: set true in onConnected and false in onConnectionSuspended.
     */
    private boolean connected;

    /**
     * Kept from startTrackingUpdates so deactivate can stop the same updates.
     */
    private LocationCallback locationCallback;

    /**
     * Filled by BaseMapActivityMembersInjector.injectGetPolygonsUseCase; used to fetch polygons
     * over the network.
     */
    protected GetPolygonsUseCase getPolygonsUseCase;
    /**
     * Obtained in onCreate; the current value of its model flow serves as an already-loaded
     * service area.
     */
    protected ServiceAreaState serviceAreaViewModel;

    /**
     * Only runs after attachLocationSource has set a source on the controller's map, so the
     * controller already exists here.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {

            if (locationChangedListener != null) {
                locationChangedListener.onLocationChanged(location);
            }

            // Each location both feeds the map's own location layer and moves the van marker.
            getGoogleMapController().updateVanLocation(location);

            // The state hook fires only when the controller reports the map has moved far, not on
            // every location update.
            if (getGoogleMapController().isMapMovedFar()) {
                onMapStateUpdated();
            }

        }
    };

    // <editor-fold desc="----------------------- InternetConnectionListener -----------------------">

    @Override
    protected void onInternetReconnected() {
        super.onInternetReconnected();
        logger.debug("ADDRESS_ISSUES, onInternetConnected()");
        // Reconnecting while visible retries the address lookup that may have failed offline.
        setAddressForFirstTime();
    }

    // </editor-fold>

    //<editor-fold desc="------------------------ Location API ----------------------------">

    private void setAddressForFirstTime() {
        // Nothing happens until the controller exists and shows the van; the null argument makes
        // setAddressAndLocation use the camera target.
        if (getGoogleMapController() != null && getGoogleMapController().isVanShown()) {
            logger.debug("ADDRESS_ISSUES, setAddressForFirstTime()");
            setAddressAndLocation(null);
        }
    }

    private void attachLocationSource() {
        // Called from both onMapReady and onConnected, so whichever of the two comes last actually
        // attaches the source.
        if (!connected || !mapLoaded) {
            logger.warning("LocationSource was not attached to map");
            return;
        }

        getGoogleMapController().getGoogleMap().setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener changedListener) {
                locationChangedListener = changedListener;

                // Location updates start only when the map activates the source, requested with a
                // 3000 ms interval.
                locationCallback = (LocationCallbackWrapper) LocationProvider.getInstance().startTrackingUpdates(locationListener, 3000L, true);
                logger.debug("LocationSource activated");
            }

            @Override
            public void deactivate() {
                LocationProvider.getInstance().stopUpdates(locationCallback);
                logger.debug("LocationSource deactivated");
            }
        });

    }

    //</editor-fold>

    //<editor-fold desc="----------------------- Map Camera Position -----------------------">

    public abstract MapFragmentBase getInRideButton();

    public abstract int getMapContainerId();

    public abstract void initMapControls();

    public abstract void applyServicePolygons(ServiceAreaModel model);

    protected abstract String getAddressText();

    public abstract void setAddressText(String address);

    protected abstract void setAddressFromLatLng(LatLng currentLocation);


    public abstract void setupMapViews();

    /**
     * Hook, empty by default; called after far location moves, camera position changes and map
     * load.
     */
    public void onMapStateUpdated() {

    }

    /**
     * Disables touch handling both in the fragment and, once the map exists, in the map's own
     * gesture settings.
     */
    protected void setAllGesturesEnabled(boolean enabled) {
        ((InteractiveMapFragment) supportMapFragment).setInteractionEnabled(enabled);

        if (googleMap != null) {
            googleMap.getUiSettings().setAllGesturesEnabled(enabled);
        }
    }

    /**
     * Returns null until a GoogleMap is available; callers that can run earlier check for null.
     */
    public RideMapController getGoogleMapController() {
        if (googleMapController == null && googleMap != null) {
            googleMapController = new RideMapController(this, googleMap, this);
        }
        return googleMapController;
    }

    /**
     * Subclasses overriding these gesture callbacks must call super so the controller keeps
     * receiving the gestures.
     */
    @CallSuper
    @Override
    public void onScrollEnd() {
        if (getGoogleMapController() != null) {

            // GEOCODER_CHECK notify mapController that scroll end
            getGoogleMapController().onScrolled();
        }
    }

    @CallSuper
    @Override
    public void onTouchDown(float x, float y) {
        if (getGoogleMapController() != null) {
            getGoogleMapController().onMapScrolled(x, y);
        }
    }

    @CallSuper
    @Override
    public void onDoubleTap() {
        if (getGoogleMapController() != null) {
            getGoogleMapController().onDoubleTap();

            // A double tap zooms the map, so the resulting camera position is pushed straight to
            // the controller.
            updateCameraPosition(getGoogleMapController().getCameraPosition());
        }
    }

    @CallSuper
    @Override
    public void onPinch(double scaleFactor) {
        getGoogleMapController().onZoom(scaleFactor);
    }

    @CallSuper
    @Override
    public void onPinchEnd(boolean isFinalScaleCown) {
        getGoogleMapController().onPinchEnd(isFinalScaleCown);
    }

    @CallSuper
    @Override
    public void onMultiTouchPan() {
        getGoogleMapController().onLayoutChanged();
    }

    @CallSuper
    @Override
    public void onPan(float deltaX, float deltaY) {
        getGoogleMapController().onMapFling(deltaX, deltaY);
    }

    @CallSuper
    @Override
    public void onTouchWhileDisabled(MotionEvent event) {

    }

    @Override
    public void onZoomChanged(MapZoomChange mapZoomChange) {
    }

    // <editor-fold desc="----------------------- ServiceArea-----------------------">

    private Unit onServiceAreaResponse(NetworkResult.Success success) {
        ServiceAreaModel serviceAreaModel = ServiceAreaMapperModule.getServiceAreaMapper().invoke((ServiceAreaResponse) success.getResponse());
        applyServicePolygons(serviceAreaModel);
        if (pendingServiceBoundsListeners != null) {
            for (ServiceBoundsListener serviceBoundsListener : pendingServiceBoundsListeners) {
                if (serviceBoundsListener != null) {
                    serviceBoundsListener.onServiceBoundsReceived(serviceAreaModel.getServicePolygons());
                }
            }
            pendingServiceBoundsListeners.clear();
        }
        return null;
    }

    /**
     * On failure the queued listeners are dropped without being called, so they never receive
     * polygons for that request.
     */
    private Unit onServiceAreaError(NetworkResult.Failure failure) {
        if (pendingServiceBoundsListeners != null) {
            pendingServiceBoundsListeners.clear();
        }
        return null;
    }


    /**
     * Hook, empty by default; called when a SERVICE_AREA_LOADED event arrives.
     */
    protected void onServiceAreaLoaded() {
    }

    protected ServicePolygon findServicePolygon(LatLng position) {
        return findServicePolygonAt(position, true);
    }

    /**
     * Returns null until the controller exists, or when the controller finds no polygon for the
     * point.
     */
    protected ServicePolygon findServicePolygonAt(LatLng latLng, boolean singlePolygonSupport) {

        ServicePolygon servicePolygon = null;

        if (getGoogleMapController() != null) {
            servicePolygon = getGoogleMapController().getServicePolygon(latLng, singlePolygonSupport);
        }

        return servicePolygon;
    }

    /**
     * A network fetch is chosen when forced, or, unforced, when no request is pending and the
     * service is available or no controller exists yet. For example, an unforced second call while
     * the first fetch is still pending gives doNetworkRequest=false, so its listener is not
     * queued. With no cached model, it is then answered at once only if the controller reports the
     * service unavailable. The rideType argument is not read.
     */
    public void requestServiceBounds(ServiceBoundsListener listener, boolean isIgnoreIsPending, RequestFailureInvestigation rideType) {

        boolean doNetworkRequest;

        if (!isIgnoreIsPending && (getGoogleMapController() == null || getGoogleMapController().isServiceAvailable()) && (pendingServiceBoundsListeners == null || pendingServiceBoundsListeners.isEmpty())) {
            doNetworkRequest = true;
        } else {
            doNetworkRequest = isIgnoreIsPending;
        }

        if (pendingServiceBoundsListeners == null) {
            pendingServiceBoundsListeners = new ArrayList<>();
        }

        if (listener != null && doNetworkRequest) {
            // Only listeners of a call that decided to fetch are queued; a null listener is never
            // queued.
            pendingServiceBoundsListeners.add(listener);
        }

        logger.debug("getServiceBounds isExecuteRequest=" + doNetworkRequest + " forceRequest=" + isIgnoreIsPending +
                " getGoogleMapController() == null: " + (getGoogleMapController() == null) + " mPendingServiceBoundsListeners=" + pendingServiceBoundsListeners);

        // Without stored credentials all app data is cleared and nothing is fetched; a listener
        // queued above stays in the queue.
        if ((!credentialsRepository.getCredentials().isPresent())) {
            AppDataUtils.clearAllData(this);
            return;
        }

        ServiceAreaModel serviceAreaModel = serviceAreaViewModel.getServiceAreaModelFlow().getValue();
        // An already-loaded model wins over a fetch; every queued listener is notified from it,
        // but a listener of this call is included only if it was queued above.
        if (serviceAreaModel != null) {
            applyServicePolygons(serviceAreaModel);

            if (pendingServiceBoundsListeners != null) {
                for (ServiceBoundsListener serviceBoundsListener : pendingServiceBoundsListeners) {
                    if (serviceBoundsListener != null) {
                        serviceBoundsListener.onServiceBoundsReceived(serviceAreaModel.getServicePolygons());
                    }
                }
                pendingServiceBoundsListeners.clear();
            }
        } else if (doNetworkRequest) {
            getPolygonsUseCase.runOnCoroutine(this::onServiceAreaResponse, this::onServiceAreaError);
        } else if (getGoogleMapController() != null && !getGoogleMapController().isServiceAvailable() && listener != null) {
            listener.onServiceBoundsReceived(getGoogleMapController().getServicePolygons());
        }
    }

    /**
     * False until the controller exists.
     */
    protected boolean isServiceAreaVisible() {
        return getGoogleMapController() != null && getGoogleMapController().hasServiceArea();
    }

    public interface ServiceBoundsListener {
        void onServiceBoundsReceived(List<ServicePolygon> servicePolygons);
    }

    // </editor-fold>

    protected void updateMapControls(boolean isOwnVanRequired) {
        if (getGoogleMapController() != null) {
            getGoogleMapController().setServiceAreaVisible(isOwnVanRequired);
        }
    }

    protected void onBeforeMarkerClick() {
        logger.debug("onBeforeMarkerClick");
    }

    protected void onCameraChangeStarted() {
        logger.debug("onCameraChangeStarted");
    }

    protected void onCameraChangeFinished() {
        logger.debug("onCameraChangeFinished");
    }

    protected void onMarkerClicked(LatLng latLng, String id, String title) {

    }

    /**
     * Order: controls first, then the controller's camera state, then the subclass state hook.
     */
    protected void onCameraPositionChanged(CameraPosition position) {
        updateMapControls(isServiceAreaVisible());
        updateCameraPosition(position);
        onMapStateUpdated();
    }

    protected void updateCameraPosition(CameraPosition position) {
        getGoogleMapController().onCameraMoved(position);
    }

    /**
     * Precedence: a polygon marked for manual whitelist selection shows its label, then a
     * non-empty current address is kept, and only otherwise is the address looked up from the
     * coordinates.
     */
    protected void setAddressByLocation(final LatLng latLng, String currentAddress) {

        ServicePolygon servicePolygon = findServicePolygon(latLng);
        if (servicePolygon != null && servicePolygon.isManualWhitelistSelection()) {

            setAddressText(servicePolygon.getLabel());

        } else if (!TextUtils.isEmpty(currentAddress)) {

            setAddressText(currentAddress);
        } else {
            logger.debug("setAddressByLocation() latLng: " + latLng);
            setAddressFromLatLng(latLng);
        }
    }

    //</editor-fold desc="----------------------- Map Camera Position -----------------------">

    //<editor-fold desc="----------------------- Markers and Address Set on Camera -----------------------">

    /**
     * Sets the address for the given location
     *
     * @param customLocation location to take the address from, if null then use current camera location
     * @return true if a location was found and its address was set, false otherwise
     */
    public boolean setAddressAndLocation(LatLng customLocation) {

        // for proper flow init map fragment and add map
        if (googleMap == null) {

            // init map fragment and wait for onMapReady callback
            initMapFragment();
        }

        // Controls are refreshed even when no address can be set yet.
        updateMapControls(isServiceAreaVisible());

        // taking custom location
        if (customLocation != null) {
            // Passing the current text keeps an address already shown instead of looking it up
            // again.
            setAddressByLocation(customLocation, getAddressText());
            return true;
        } else if (getGoogleMapController() != null && getGoogleMapController().getCameraTarget() != null) {
            // taking current camera position
            logger.debug("setAddressAndLocation() latLng: " + getGoogleMapController().getCameraTarget().latitude + "," +
                    getGoogleMapController().getCameraTarget().longitude);

            setAddressByLocation(getGoogleMapController().getCameraTarget(), getAddressText());
            return true;
        }

        // Reached when no custom location was given and there is no controller or camera target
        // yet, for example before onMapReady has stored the map.
        return false;
    }

    //</editor-fold>

    // <editor-fold desc="----------------------- Map Support -----------------------">

    protected void selectLocation(LatLng latLng, String address, boolean isTouchInput, int pickupMarker, CameraAnimationCallback callback) {
        // for proper flow init map fragment and add map
        initMapFragment();

        if (getGoogleMapController() != null) {
            getGoogleMapController().setShownArea(ServicePolygonController.ShownArea.UNKNOWN);
            onCameraChangeStarted();
            getGoogleMapController().setSelectedLocation(latLng, address, isTouchInput, pickupMarker, callback);
        }
    }

    // </editor-fold>

    protected void attachControllers() {
        if (getGoogleMapController() != null) {
            getGoogleMapController().setLocationButton(currentLocationButton);
            if (getInRideButton() != null) {
                getGoogleMapController().setInRideButton(getInRideButton());
            }
        }
    }

    /**
     * Set map style type
     */
    protected void setMapStyleType(int mapType) {

        // don't handle iterative calls
        if (mapType != mapStyleType) {
            if (googleMap != null) {
                googleMap.setMapStyle(new MapStyleOptions(mapType == 0 ? this.transitMapStyle : this.regularMapStyle));

                mapStyleType = mapType;
            }
        }
    }

    //<editor-fold desc="----------------------- Google Map -----------------------">

    @Override
    public void onMapLoaded() {

        mapLoaded = true;

        logger.debug("CHECK_FAV_ADDRESS, MAP_LOADED");
        logger.debug("1CLICK_STEP2, CommonBaseMapActivity, onMapLoaded()");

        updateMapControls(isServiceAreaVisible());

        onMapStateUpdated();

        getGoogleMapController().onMapLoaded();
    }

    /**
     * Does nothing once a map exists or when no fragment sits under the subclass's container id;
     * otherwise onMapReady follows.
     */
    protected void initMapFragment() {
        if (googleMap != null) {
            return;
        }

        mapFragment = (InteractiveMapFragment) getSupportFragmentManager().findFragmentById(getMapContainerId());
        if (mapFragment == null) {
            return;
        }

        // onMapReady called back from here
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        logger.debug("onMapReady");
        if (getGoogleMapController() != null) {
            getGoogleMapController().onMapReady(map);
        } else {
            logger.debug("onMapReady creating getGoogleMapController() instance");
            googleMapController = new RideMapController(this, map, this);
        }

        attachControllers();

        mapFragment.setInteractionListener(getGoogleMapController());

        googleMap = map;
        mapLoaded = true;
        if (googleMap == null) {
            return;
        }

        // The van pin's bitmap height is given to the wrapper layout together with the map.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.ic_vanpin, null);
        int pinHeight = bitmapDrawable.getBitmap().getHeight();

        mapWrapperLayout.setMap(googleMap, pinHeight);

        transitMapStyle = SeasonalConfigRepository.getInstance().getMapStyle(this);
        if (TextUtils.isEmpty(transitMapStyle)) {
            transitMapStyle = BaseTextHelper.readRawText(R.raw.map_style);
        }

        // Drops the style's last character, which must be the closing bracket of its JSON array,
        // and appends a poi.business visibility-on rule plus a new bracket. For example, "[{A}]"
        // becomes "[{A},{poi.business on}]".
        regularMapStyle = transitMapStyle.substring(0, transitMapStyle.length() - 1) +
                ",{\n    \"featureType\": \"poi.business\",\n    \"stylers\": [\n      {\n        \"visibility\": \"on\"\n      }\n    ]\n  }]";

        // Since mapStyleType starts at -1, this call always applies the transit style.
        setMapStyleType(0);

        logger.debug("CHECK_FAV_ADDRESS, getmapasync");

        // Forced with no listener, so it fetches unless a model is already loaded.
        requestServiceBounds(null, true, new RequestFailureInvestigation(getClass(), "onMapReady"));

        googleMap.setOnMapLoadedCallback(this);

        initMapControls();
        setupMapViews();

        logger.debug("CHECK_CURRENT_LOCATION, onMapReady");
        // mapLoaded is already true here, so attaching the location source waits only on the API
        // client connection.
        centerOnStartLocation();


        attachLocationSource();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The connection may come after the map is ready, so the location source is attached here
        // too.
        connected = true;
        attachLocationSource();
    }

    /**
     * getMapStartLocation may return null, in which case setAddressAndLocation falls back to the
     * camera target.
     */
    public void centerOnStartLocation() {
        LatLng currentCenter = getMapStartLocation();
        logger.debug("CHECK_CURRENT_LOCATION, centerOnStartLocation() setAddressForFirstTime: " + currentCenter);
        setAddressAndLocation(currentCenter);

        if (getGoogleMapController() != null) {
            getGoogleMapController().updateVanPosition(currentCenter);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A source that is already attached stays on the map; only later attach attempts are
        // blocked.
        connected = false;
    }

    //</editor-fold>

    // <editor-fold desc="----------------------- Activity Life Cycle -----------------------">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The API client's onConnected later triggers attachLocationSource.
        super.onCreate(savedInstanceState);

        // Create an instance of GoogleAPIClient.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addConnectionCallbacks(this).build();
        googleApiClient.connect();

        addressHistoryRepository = new AddressHistoryRepository(this);

        // The layout holding map_relative_layout and ivCurrentLocation must already be set when
        // this runs, since the button is used right away.
        mapWrapperLayout = findViewById(R.id.map_relative_layout);

        // Registration here is paired with the unregister call in onDestroy.
        ViaRiderApplication.getInstance().getEventBus().register(this);

        favoritesAddressRepository = RepositoriesContainer.getInstance().getFavoritesAddressRepository();

        serviceAreaViewModel = PolygonsUpdateDelegateModule.getPolygonsUpdateDelegate();

        // The map fragment is reused if restored, otherwise created and added under the subclass's
        // container id; its map is requested later in initMapFragment.
        supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentByTag("map");
        if (supportMapFragment == null) {
            supportMapFragment = InteractiveMapFragment.newInstance();
            FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
            tr.add(getMapContainerId(), supportMapFragment, "map");
            tr.commit();
        }

        currentLocationButton = findViewById(R.id.ivCurrentLocation);
        currentLocationButton.setButtonType(CenteringButtonType.LOCATION);
    }

    @Override
    protected void onDestroy() {

        // Unregistering first stops bus events from reaching the activity while it is being torn
        // down.
        ViaRiderApplication.getInstance().getEventBus().unregister(this);

        if (pendingRequest != null) {
            pendingRequest.cancel();
        }

        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map fragment is paused and resumed explicitly alongside the activity.
        if (supportMapFragment != null) {
            supportMapFragment.onPause();
        }

        if (getGoogleMapController() != null) {
            // The location button is reset whenever the activity pauses.
            getGoogleMapController().resetLocationButton();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (supportMapFragment != null) {
            supportMapFragment.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The map is not requested when the Play Services check fails.
        if (!ExternalLinkUtils.checkPlayServices(this)) {
            return;
        }

        initMapFragment();
    }

    // </editor-fold>


    @Override
    public void onGoogleApiConnectionFailed(ConnectionResult connectionResult) {
        super.onGoogleApiConnectionFailed(connectionResult);
        logger.warning("onConnectionFailed()");

        // A resolvable failure launches the Play Services resolution flow with
        // PLAY_SERVICES_RESOLUTION_REQUEST; otherwise the Play Services check runs again.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, ExternalLinkUtils.PLAY_SERVICES_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                logger.warning("connection failed: " + e);
            }
        } else {
            ExternalLinkUtils.checkPlayServices(this);
        }
    }

    @Override
    public void onCameraChanged(@NonNull CameraPosition position) {
        // Camera moves are ignored until the controller shows the van.
        if (getGoogleMapController() != null && getGoogleMapController().isVanShown()) {
            logger.debug("GEOCODER_CHECK, onCameraMoved(): address = " + getAddressText() + ", " + position);
            // While a proposal deeplink is set, the address is left alone but the camera change is
            // still processed below.
            if (proposalDeeplink == null) {
                if (getGoogleMapController().isRouteShown()) {

                    // if route is displayed
                    setAddressByLocation(position.target, null);
                } else {
                    setAddressByLocation(position.target, getAddressText());
                }
            }
            onCameraPositionChanged(position);
        } else {
            logger.debug("GEOCODER_CHECK, FIRST default onCameraMoved: " + position);

        }
    }

    @Override
    public void onCameraSettled() {
        // The wrapper's accessibility text is refreshed once the camera settles.
        mapWrapperLayout.updateTalkBackText();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInternetConnected(InternetConnectedEvent event) {
        // The address is refreshed only when the activity is not started; a visible activity
        // already refreshes it through onInternetReconnected().
        if (!isActivityStarted) {
            logger.debug("ADDRESS_ISSUES, OnInternetConnectedEvent, activity is not visible, setAddressForFirstTime()");
            setAddressForFirstTime();
        } else {
            logger.debug("ADDRESS_ISSUES, OnInternetConnectedEvent, activity is visible");
        }
    }


    /**
     * Marker objects posted on the bus are handled on the main thread and forwarded with position,
     * id and title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarkerSelected(Marker marker) {
        onMarkerClicked(marker.getPosition(), marker.getId(), marker.getTitle());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraStateChanged(CameraStateEvent event) {
        // Camera state values not listed here are ignored.
        switch (event) {

            case CHANGE_FINISHED:
                onCameraChangeFinished();
                break;

            case MARKER_CLICKED:
                onBeforeMarkerClick();
                break;

            case CHANGE_STARTED:
                onCameraChangeStarted();
                break;

        }
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread; controls are
     * refreshed for every event type, not only SERVICE_AREA_LOADED.
     */
    @Subscribe
    public void onServiceAreaEvent(ServiceAreaEvent event) {
        switch (event.getType()) {
            case SERVICE_AREA_LOADED:
                onServiceAreaLoaded();
                break;
        }
        updateMapControls(isServiceAreaVisible());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetAddress(StringFlagEvent event) {
        // Ignored in FavoritePickerActivity and while the activity is not started.
        if (this instanceof FavoritePickerActivity || !isActivityStarted) {
            return;
        }
        setAddressText(event.getText());
    }
}
