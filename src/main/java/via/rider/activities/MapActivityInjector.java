/*
 * Declares the component method that fills a MapActivity's injected fields.
 */
package via.rider.activities;

/**
 * Injects a MapActivity through the activity component.
 */
public interface MapActivityInjector {
    void injectMapActivity(MapActivity activity);
}
