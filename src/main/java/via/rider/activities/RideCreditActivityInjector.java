/*
 * Has one method, so a component implementing it injects exactly this screen type.
 */
package via.rider.activities;

/**
 * Injects a RideCreditActivity through the activity component.
 */
public interface RideCreditActivityInjector {
    void injectInto(RideCreditActivity activity);
}
