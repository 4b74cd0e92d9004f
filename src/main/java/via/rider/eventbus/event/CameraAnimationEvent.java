/*
 * Immutable event posted on the bus; isAnimating returns the flag given to the constructor,
 * unchanged.
 */
package via.rider.eventbus.event;

/**
 * A programmatic camera animation started (true) or ended (false).
 */
public class CameraAnimationEvent {

    private final boolean animating;

    public CameraAnimationEvent(boolean animating) {
        this.animating = animating;
    }

    public boolean isAnimating() {
        return animating;
    }
}
