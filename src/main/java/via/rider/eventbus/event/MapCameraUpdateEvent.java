/*
 * Wraps a MapCameraUpdatePayload so it can be posted on the event bus; the payload is stored and
 * returned as given.
 */
package via.rider.eventbus.event;

import via.rider.statemachine.viewaction.MapCameraUpdatePayload;

/**
 * Asks the map screen to move its camera as the payload describes.
 */
public class MapCameraUpdateEvent {

    private final MapCameraUpdatePayload payload;

    public MapCameraUpdateEvent(MapCameraUpdatePayload payload) {
        this.payload = payload;
    }

    public MapCameraUpdatePayload getPayload() {
        return payload;
    }
}
