package via.rider.eventbus.event;

/**
 * The map camera reached the position it was animating to.
 */
public class CameraArrivedEvent {
}
