package via.rider.eventbus.event;

/**
 * A request failed in a way the current screen cannot explain; listeners show a general error.
 */
public class GeneralErrorEvent {
}
