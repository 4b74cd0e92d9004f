package via.rider.eventbus.event;

/**
 * The state of the current ride changed.
 */
public class RideStateEvent {
}
