/*
 * Callback that receives the current ride state for a live activity, plus whether the map is busy.
 */
package via.rider.interfaces.controller;

import androidx.annotation.NonNull;

import via.rider.features.liveactivity.entities.CurrentRideState;

public interface LiveActivityListener {
    void onLiveActivityUpdated(@NonNull CurrentRideState currentState, boolean isMapBusy);
}
