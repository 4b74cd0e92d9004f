/*
 * Implemented by the generated component so that the multi-leg route screen can be injected.
 */
package via.rider.activities.multileg;

/**
 * Lets the activity component inject the multi-leg route screen.
 */
public interface MultiLegActivityInjector {
    void injectMultilegRouteActivity(MultilegRouteActivity activity);
}
