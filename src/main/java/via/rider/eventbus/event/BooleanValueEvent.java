/*
 * Event object carrying one boolean chosen at construction.
 */
package via.rider.eventbus.event;

public class BooleanValueEvent {
    private boolean flag;

    public BooleanValueEvent(boolean flag) {
        this.flag = flag;
    }
}
