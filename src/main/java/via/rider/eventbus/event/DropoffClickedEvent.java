package via.rider.eventbus.event;

/**
 * The rider tapped the set-drop-off button of the booking flow.
 */
public class DropoffClickedEvent {
}
