/*
 * Contract for injecting dependencies into a given ProfileActivity instance.
 */
package via.rider.activities;

public interface ProfileActivityInjector {
    void inject(ProfileActivity profileActivity);
}
