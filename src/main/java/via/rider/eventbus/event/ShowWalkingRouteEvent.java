package via.rider.eventbus.event;

/**
 * Asks the map to show the walking route to the pickup point.
 */
public class ShowWalkingRouteEvent {
}
