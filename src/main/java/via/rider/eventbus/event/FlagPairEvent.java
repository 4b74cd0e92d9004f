/*
 * Event carrying two booleans; the no-argument constructor leaves both false, enabled explicitly
 * and visible by default.
 */
package via.rider.eventbus.event;

public class FlagPairEvent {
    boolean enabled;
    private boolean visible;

    public FlagPairEvent() {
        this.enabled = false;
    }

    public FlagPairEvent(boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
    }
}
