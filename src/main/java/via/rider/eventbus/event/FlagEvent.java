/*
 * Immutable event carrying one boolean fixed when constructed.
 */
package via.rider.eventbus.event;

public class FlagEvent {
    private final boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }
}
