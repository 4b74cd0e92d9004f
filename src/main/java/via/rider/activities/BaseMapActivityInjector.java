/*
 * The generated activity component implements this to fill a map screen's shared injected fields.
 */
package via.rider.activities;

/**
 * Lets the activity component inject the shared members of a map screen.
 */
public interface BaseMapActivityInjector {
    void injectBaseActivity(CommonBaseMapActivity activity);
}
