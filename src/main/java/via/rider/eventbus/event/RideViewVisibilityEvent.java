/*
 * Event holding one visibility flag, fixed at construction and posted on the bus.
 */
package via.rider.eventbus.event;

/**
 * The ride view was shown (true) or hidden (false).
 */
public class RideViewVisibilityEvent {

    private final boolean visible;

    public RideViewVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
