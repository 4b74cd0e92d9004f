/*
 * Checks account deletion end to end. A rider is added to the in-memory backend state and signed
 * in, and the profile screen is launched. Tapping "Delete account" raises a confirmation dialog,
 * and tapping its "Delete" button confirms it. The test then waits until the backend no longer
 * holds the rider and checks that no session is still tied to the rider's id.
 */
package via.rider.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendState;
import via.rider.LaunchApp;
import via.rider.activities.ProfileActivity;

/** The rider deletes the account (a JVM of its own: the deletion ends every session of the rider). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeleteAccountTest {

    @Test
    public void riderDeletesTheAccount() throws Exception {
        BackendState state = LaunchApp.backend().state();
        BackendState.Rider rider = Screens.signIn(state.addRider("+15550100203", "Dana", "Rider", "dana@example.test"));
        Activity profile = LaunchApp.launchActivity(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        Screens.tap(profile, "Delete account");
        // The confirmation is looked up as the dialog shown most recently, so it must be the last
        // dialog opened since the tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        Screens.tap(dialog.getWindow().getDecorView(), "Delete");
        // The rider's removal is polled for up to the 5000 limit rather than asserted once,
        // because the screen's request reaches the backend only after the tap returns.
        assertTrue(LaunchApp.until(() -> !state.riders.containsKey(rider.id), 5000));
        // Sessions are stored with rider ids as values, so searching the values finds any session
        // left for the deleted rider, whatever its key.
        assertFalse(state.sessions.containsValue(rider.id));
    }
}
