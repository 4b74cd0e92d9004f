package via.rider.eventbus.event;

/**
 * Passes two counts to PlusOneEvent's count-only constructor, leaving the third and fourth counts
 * at zero.
 */
public class PlusOneCountEvent extends PlusOneEvent {

    public PlusOneCountEvent(int firstCount, int secondCount) {
        super(firstCount,secondCount);
    }

}
