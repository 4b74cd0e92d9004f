/*
 * Component method for MapActivityKt, the same target as HomeActivityInjector's method.
 */
package via.rider.activities;

/**
 * Injects a MapActivityKt through the activity component.
 */
public interface MapActivityKtInjector {
    void injectMapActivityKt(MapActivityKt activity);
}
