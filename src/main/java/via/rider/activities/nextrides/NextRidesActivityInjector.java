package via.rider.activities.nextrides;

/**
 * Lets the activity component inject the next rides screen.
 */
public interface NextRidesActivityInjector {
    void injectMyNextJourneysActivity(MyNextJourneysActivity activity);
}
