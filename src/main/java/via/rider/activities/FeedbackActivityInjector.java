/*
 * Declares the component method that injects RideHistoryDetailsActivity, a screen from the ride
 * history package.
 */
package via.rider.activities;

import via.rider.features.history.details.RideHistoryDetailsActivity;

/**
 * Lets the activity component inject the ride details screen, where a problem is reported.
 */
public interface FeedbackActivityInjector {
    void injectRideHistoryDetailsActivity(RideHistoryDetailsActivity activity);
}
