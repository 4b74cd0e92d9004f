package via.rider.components.tracking;

import androidx.annotation.NonNull;

/**
 * Holds the booking flow of the app (there is one at a time). The flow's steps, position and
 * progress are kept by its {@link TrackingSession}.
 */
public final class BookingFlowTracker {

    /**
     * The single booking flow session.
     */
    @NonNull
    public static final TrackingSession session = new TrackingSession();

    private BookingFlowTracker() {
    }

    @NonNull
    public static TrackingSession getSession() {
        return session;
    }

    /**
     * The session, seen as the list of the flow's steps.
     */
    @NonNull
    public static TrackingSession getSteps() {
        return session;
    }

    /**
     * The session, seen as the tracker of the flow's progress.
     */
    @NonNull
    public static TrackingSession getTracker() {
        return session;
    }
}
