package via.rider.eventbus.event;

/**
 * In kiosk mode, the user confirmed at the inactivity countdown that they are still there.
 */
public class KioskUserPresentEvent {
}
