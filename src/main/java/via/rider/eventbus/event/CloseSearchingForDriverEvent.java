package via.rider.eventbus.event;

/**
 * Asks the searching-for-driver screen to close.
 */
public class CloseSearchingForDriverEvent {
}
