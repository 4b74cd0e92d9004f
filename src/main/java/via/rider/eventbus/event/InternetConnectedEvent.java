package via.rider.eventbus.event;

/**
 * The device got its internet connection back.
 */
public class InternetConnectedEvent {
}
