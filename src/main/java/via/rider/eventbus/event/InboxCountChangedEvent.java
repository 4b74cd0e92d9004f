package via.rider.eventbus.event;

/**
 * The number of unread inbox messages changed; listeners read the new count themselves.
 */
public class InboxCountChangedEvent {
}
