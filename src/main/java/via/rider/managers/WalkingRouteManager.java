/*
 * Fetches walking routes to a pickup point and a dropoff point through WalkingDirectionsRepository
 * and publishes each route into its own LiveData. For each side, a loading flag keeps at most one
 * request pending, and a cleared-at time makes a response for a fix taken before the last clear be
 * dropped. An error clears that side's route and logs the user out on an AuthError. routeReady is
 * only stored here, for callers to set and read.
 */
package via.rider.managers;

import androidx.lifecycle.MutableLiveData;

import via.rider.activities.AuthErrorHelper;
import via.rider.activities.ViaRiderActivity;
import via.rider.frontend.entity.location.LocationFix;
import via.rider.frontend.error.AuthError;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.WalkingRoute;
import via.rider.repository.WalkingDirectionsRepository;

public class WalkingRouteManager {
    protected static final ViaLogger logger = ViaLogger.getLogger(WalkingRouteManager.class);

    private WalkingDirectionsRepository repository;
    private MutableLiveData<WalkingRoute> dropoffRoute;
    private MutableLiveData<WalkingRoute> pickupRoute;
    /**
     * Each loading flag is set when its request starts and reset in both the route and the error
     * callback.
     */
    private boolean dropoffLoading, pickupLoading, routeReady = false;
    /**
     * Milliseconds from System.currentTimeMillis(), compared with LocationFix timestamps; 0 until
     * the first clear. For example, after a clear at 1000 a fix stamped 900 is ignored.
     */
    private long pickupClearedAt, dropoffClearedAt;

    public WalkingRouteManager() {
        this.repository = new WalkingDirectionsRepository();
        this.pickupRoute = new MutableLiveData<>();
        this.dropoffRoute = new MutableLiveData<>();
    }

    /**
     * setValue needs the main thread; the clear time is recorded first, so responses to older
     * fixes are dropped from now on.
     */
    public void clearDropoffRoute() {
        logger.debug("Dropoff Walking Route Clear Request");
        dropoffClearedAt = System.currentTimeMillis();
        dropoffRoute.setValue(null);
    }

    public void clearPickupRoute() {
        logger.debug("Pickup Walking Route Clear Request");
        pickupClearedAt = System.currentTimeMillis();
        pickupRoute.setValue(null);
    }

    public MutableLiveData<WalkingRoute> getDropoffRoute() {
        return this.dropoffRoute;
    }

    public MutableLiveData<WalkingRoute> getPickupRoute() {
        return this.pickupRoute;
    }

    public boolean isRouteReady() {
        return this.routeReady;
    }

    public void requestDropoffRoute(ViaRiderActivity activity, LocationFix destination) {
        // While a dropoff request is pending, further calls are ignored even for another
        // destination; that destination is not queued.
        if (!dropoffLoading) {
            dropoffLoading = true;
            repository.getWalkingDirections(activity, destination, walkingRoute -> onDropoffRoute(destination, walkingRoute), apiError -> onDropoffError(activity, apiError));
        }
    }

    public void requestPickupRoute(ViaRiderActivity activity, LocationFix destination) {
        if (!pickupLoading) {
            pickupLoading = true;
            repository.getWalkingDirections(activity, destination, walkingRoute -> onPickupRoute(destination, walkingRoute), apiError -> onPickupError(activity, apiError));
        }
    }

    public void setRouteReady(boolean routeReady) {
        this.routeReady = routeReady;
    }

    private void onDropoffRoute(LocationFix destination, WalkingRoute walkingRoute) {
        // A response for a fix taken before the last clear is ignored, but the request is over
        // either way, so later requestDropoffRoute calls are sent again.
        if (destination.getTimestamp() > this.dropoffClearedAt) {
            this.dropoffRoute.setValue(walkingRoute);
        }
        this.dropoffLoading = false;
    }

    private void onDropoffError(ViaRiderActivity activity, APIError error) {
        // Clearing also moves dropoffClearedAt to now, before the flag is reset so a new request
        // can be sent.
        clearDropoffRoute();
        this.dropoffLoading = false;
        if (error instanceof AuthError) {
            AuthErrorHelper.logoutOnAuthError(activity, (AuthError) error);
        }
    }

    private void onPickupRoute(LocationFix destination, WalkingRoute walkingRoute) {
        // Same rule as for dropoff. A stale response also ends the pending request.
        if (destination.getTimestamp() > this.pickupClearedAt) {
            this.pickupRoute.setValue(walkingRoute);
        }
        this.pickupLoading = false;
    }

    /**
     * Same order as for dropoff: clear the route and its time, free the pending flag, then log out
     * on an AuthError.
     */
    private void onPickupError(ViaRiderActivity activity, APIError error) {
        clearPickupRoute();
        this.pickupLoading = false;
        if (error instanceof AuthError) {
            AuthErrorHelper.logoutOnAuthError(activity, (AuthError) error);
        }
    }
}
