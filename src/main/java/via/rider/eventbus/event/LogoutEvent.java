package via.rider.eventbus.event;

/**
 * The kiosk logout button was tapped; the map screen asks the rider to confirm the logout.
 */
public class LogoutEvent {
}
