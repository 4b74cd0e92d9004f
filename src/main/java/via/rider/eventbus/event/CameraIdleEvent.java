package via.rider.eventbus.event;

/**
 * The map camera stopped moving, either at its target or because the move was cancelled.
 */
public class CameraIdleEvent {
}
