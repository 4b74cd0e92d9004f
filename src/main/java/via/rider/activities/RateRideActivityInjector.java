/*
 * Component entry point through which the ride history list screen is handed over for injection.
 */
package via.rider.activities;

import via.rider.features.history.list.presentation.HistoryActivity;

/**
 * Lets the activity component inject the ride history list.
 */
public interface RateRideActivityInjector {
    void injectHistoryActivity(HistoryActivity activity);
}
