/*
 * The generated activity component implements this to fill a StreetViewActivity's injected fields.
 */
package via.rider.activities;

/**
 * Lets the activity component inject a StreetViewActivity.
 */
public interface AccessibilityActivityInjector {
    void injectStreetViewActivity(StreetViewActivity activity);
}
