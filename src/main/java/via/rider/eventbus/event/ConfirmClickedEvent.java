package via.rider.eventbus.event;

/**
 * The rider tapped the confirm button of the booking flow.
 */
public class ConfirmClickedEvent {
}
