package via.rider.eventbus.event;

/**
 * The rider tapped the accepted ride view.
 */
public class ViewClickedEvent {
}
