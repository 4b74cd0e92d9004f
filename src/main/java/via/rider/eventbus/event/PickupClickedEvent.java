package via.rider.eventbus.event;

/**
 * The rider tapped the set-pickup button of the booking flow.
 */
public class PickupClickedEvent {
}
