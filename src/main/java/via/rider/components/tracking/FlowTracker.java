/*
 * A stateless singleton that forwards to BookingFlowTracker's shared session, so its count always
 * matches that session.
 */
package via.rider.components.tracking;

import androidx.annotation.NonNull;

/**
 * Access to the booking flow's steps for code that only needs to know whether a multi-step flow is
 * running.
 */
public final class FlowTracker {

    private static final FlowTracker INSTANCE = new FlowTracker();

    private FlowTracker() {
    }

    @NonNull
    public static FlowTracker getInstance() {
        return INSTANCE;
    }

    /**
     * The number of steps of the current booking flow (0 when there is none).
     */
    public int getStepsCount() {
        return BookingFlowTracker.getSession().getStepsCount();
    }
}
