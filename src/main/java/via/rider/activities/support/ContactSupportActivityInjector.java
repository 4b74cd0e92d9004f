/*
 * InjectedSupportActionBase casts the generated component to this interface to inject the action
 * screen.
 */
package via.rider.activities.support;

/**
 * Lets the activity component inject a support action screen.
 */
public interface ContactSupportActivityInjector {
    void injectSupportActivity(SupportActionActivity activity);
}
