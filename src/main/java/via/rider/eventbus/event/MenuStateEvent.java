package via.rider.eventbus.event;

/**
 * The rider's account changed (after a profile update), so the side menu is to be updated.
 */
public class MenuStateEvent {
}
