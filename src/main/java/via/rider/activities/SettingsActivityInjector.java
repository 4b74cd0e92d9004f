/*
 * Takes the BaseRiderActivity type, so one method serves every subclass screen.
 */
package via.rider.activities;

/**
 * Lets the activity component inject the fields every rider screen shares.
 */
public interface SettingsActivityInjector {
    void injectBaseRiderActivity(BaseRiderActivity activity);
}
