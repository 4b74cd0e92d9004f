/*
 * Stands in where no in-ride view exists, building the base controller with a null model and
 * answering every live activity update with a method that does nothing.
 */
package via.rider.controllers;

import androidx.annotation.NonNull;

import via.rider.features.liveactivity.entities.CurrentRideState;
import via.rider.interfaces.controller.LiveActivityListener;

/**
 * Controller without a view that ignores live activity updates.
 */
public class InRideFallbackController extends BaseControllerWithModel<Object> implements LiveActivityListener {

    protected InRideFallbackController() {
        super(null);
    }

    @Override
    public void onLiveActivityUpdated(@NonNull CurrentRideState rideState, boolean pendingRideUpdate) {

    }
}
