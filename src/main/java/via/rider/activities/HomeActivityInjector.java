/*
 * Declares the component method that fills a MapActivityKt's injected fields.
 */
package via.rider.activities;

/**
 * Lets the activity component inject the home map.
 */
public interface HomeActivityInjector {
    void injectMapActivity(MapActivityKt activity);
}
