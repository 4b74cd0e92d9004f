package via.rider.eventbus.event;

/**
 * The details of the current ride were updated.
 */
public class RideUpdateEvent {
}
