package via.rider.eventbus.event;

/**
 * The rider chose to buy more rides; the booking flow resets its drop-off button.
 */
public class BuyMoreRidesEvent {
}
