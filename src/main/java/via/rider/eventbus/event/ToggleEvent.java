/*
 * Event carrying a single enabled flag set in its constructor.
 */
package via.rider.eventbus.event;

public class ToggleEvent {
    private boolean enabled;

    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
