package via.rider.features.zoom_button.events;

/**
 * Posted on the event bus when the rider pressed the map's location button during an accepted
 * ride on the map screen, which then zooms on the ride instead of on the rider's location.
 */
public class ZoomButtonEvent {
}
