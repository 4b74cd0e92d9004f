/*
 * Event carrying one enabled state, read through isEnabled.
 */
package via.rider.eventbus.event;

public class StateEvent {
    boolean enabled;

    public StateEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
