/*
 * Static helpers assign ProfileActivity's ride-state reader and delete-account repository fields
 * directly on a given instance.
 */
package via.rider.activities;

import dagger.MembersInjector;

import via.rider.features.delete_account.repository.DeleteAccountRepository;
import via.rider.features.liveactivity.manager.RideStateReader;

public final class ProfileActivity_MembersInjector implements MembersInjector<ProfileActivity> {
    @Override
    public void injectMembers(ProfileActivity instance) {
    }

    /**
     * Writes the field directly, so the field must be visible within this package.
     */
    public static void injectLiveActivityManager(ProfileActivity instance, RideStateReader liveActivityManager) {
        instance.liveActivityManager = liveActivityManager;
    }

    /**
     * Same direct assignment, for the repository field.
     */
    public static void injectDeleteAccountRepository(ProfileActivity instance, DeleteAccountRepository deleteAccountRepository) {
        instance.deleteAccountRepository = deleteAccountRepository;
    }
}
