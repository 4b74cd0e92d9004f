package via.rider.eventbus.event;

/**
 * Asks the booking flow to make its drop-off button clickable again.
 */
public class EnableDropoffButtonEvent {
}
