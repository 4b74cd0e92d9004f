/*
 * Declares the component method that fills a ProfileActivity's injected fields.
 */
package via.rider.activities;

/**
 * Lets the activity component inject a ProfileActivity.
 */
public interface EditProfileActivityInjector {
    void injectProfileActivity(ProfileActivity activity);
}
