/*
 * Fans results out to a set of controllers: each listener callback walks the stored controllers
 * and forwards the call to every one that implements the matching listener interface, while
 * startControllers and stopControllers register and unregister all of them on the event bus.
 * Controllers are stored by simple class name through addController, and hideAllViews hides the
 * ride views whose visible flag is set. Forwarding follows HashMap iteration order, so the order
 * in which controllers receive a call is not defined.
 */
package via.rider.controllers;

import java.util.HashMap;
import java.util.Map;

import via.rider.features.liveactivity.entities.CurrentRideState;
import via.rider.frontend.response.CancelRideResponse;
import via.rider.frontend.response.GetCancellationDetailsResponse;
import via.rider.frontend.response.GetEnjoyTheRideScreenStringsResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.interfaces.controller.ApiErrorListener;
import via.rider.interfaces.controller.CancelRideListener;
import via.rider.interfaces.controller.CancellationDetailsListener;
import via.rider.interfaces.controller.EnjoyTheRideStringsListener;
import via.rider.interfaces.controller.LiveActivityListener;

/**
 * A class that holds all the controllers of rider ride module.
 * All common controller controls should be added to this class.
 */
public class RideControllerBroadcaster implements CancelRideListener, EnjoyTheRideStringsListener,
        LiveActivityListener, CancellationDetailsListener, ApiErrorListener {
    private static final ViaLogger logger = ViaLogger.getLogger(RideControllerBroadcaster.class);

    /**
     * responsibility: holds all the controllers.
     */
    protected Map<String, BaseController> controllers = new HashMap<>();

    @Override
    public void onCancelRideResponse(CancelRideResponse response) {
        // A controller that does not implement CancelRideListener is skipped, so an empty map or
        // no matching controller makes the call a no-op.
        for (BaseController controller : controllers.values()) {
            if (controller instanceof CancelRideListener) {
                ((CancelRideListener) controller).onCancelRideResponse(response);
            }
        }
    }

    @Override
    public void onCancellationDetailsResponse(GetCancellationDetailsResponse response) {
        for (BaseController controller : controllers.values()) {
            if (controller instanceof CancellationDetailsListener) {
                ((CancellationDetailsListener) controller).onCancellationDetailsResponse(response);
            }
        }
    }

    @Override
    public void onApiError(APIError error) {
        // Every controller implementing ApiErrorListener receives each API error passed here.
        for (BaseController controller : controllers.values()) {
            if (controller instanceof ApiErrorListener) {
                ((ApiErrorListener) controller).onApiError(error);
            }
        }
    }

    @Override
    public void onLiveActivityUpdated(CurrentRideState currentRideState, boolean isHidden) {
        for (BaseController controller : controllers.values()) {
            if (controller instanceof LiveActivityListener) {
                ((LiveActivityListener) controller).onLiveActivityUpdated(currentRideState, isHidden);
            }
        }
    }

    /**
     * adds controller to the shared controllers map
     *
     * @param controller controller to add
     */
    public void addController(BaseController controller) {
        logger.debug("Adding new controller: " + controller.getClass().getName());
        this.controllers.put(controller.getClass().getSimpleName(), controller);
    }

    /**
     * Hide all the hidable views of the RideViewController, except the BookingLayoutController.
     */
    public void hideAllViews() {
        logger.debug("RideViews: hide all views");
        for (BaseController controller : controllers.values()) {
            // The check reads isVisible, the flag set through setVisible, not the view's on-screen
            // state; a controller whose flag is false is skipped even if its view is shown, and
            // hideView leaves the flag unchanged.
            if (controller instanceof RideViewController && !(controller instanceof BookingLayoutController)) {
                RideViewController rideViewController = (RideViewController) controller;
                logger.debug("RideViews: an attempt to hide " + ((Object) rideViewController).getClass().getCanonicalName() + " canHide = " + rideViewController.isVisible());
                if (rideViewController.isVisible()) {
                    rideViewController.hideView();
                }
            }
        }
    }

    @Override
    public void onStringsError(APIError error) {
        for (BaseController baseController : controllers.values()) {
            if (baseController instanceof EnjoyTheRideStringsListener) {
                ((EnjoyTheRideStringsListener) baseController).onStringsError(error);
            }
        }
    }

    @Override
    public void onCancellationDetailsError(APIError error) {
        for (BaseController controller : controllers.values()) {
            if (controller instanceof CancellationDetailsListener) {
                ((CancellationDetailsListener) controller).onCancellationDetailsError(error);
            }
        }
    }

    /**
     * Only controllers already added are registered; one added later receives no bus events until
     * startControllers runs again, and those whose isEventBusEnabled returns false stay
     * unregistered.
     */
    public void startControllers() {
        for (BaseController controller : controllers.values()) {
            controller.registerEventBus();
        }
    }

    @Override
    public void onStringsResponse(GetEnjoyTheRideScreenStringsResponse response) {
        for (BaseController baseController : controllers.values()) {
            if (baseController instanceof EnjoyTheRideStringsListener) {
                ((EnjoyTheRideStringsListener) baseController).onStringsResponse(response);
            }
        }
    }

    /**
     * Mirrors startControllers; each controller decides through isEventBusEnabled whether an
     * unregister happens.
     */
    public void stopControllers() {
        for (BaseController controller : controllers.values()) {
            controller.unregisterEventBus();
        }
    }

    @Override
    public void onCancelRideError(APIError response) {
        for (BaseController controller : controllers.values()) {
            if (controller instanceof CancelRideListener) {
                ((CancelRideListener) controller).onCancelRideError(response);
            }
        }
    }
}
