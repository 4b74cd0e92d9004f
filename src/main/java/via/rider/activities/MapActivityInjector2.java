package via.rider.activities;

/**
 * Injects a MapActivityKt through the activity component.
 */
public interface MapActivityInjector2 {
    void injectMapActivityKt(MapActivityKt activity);
}
