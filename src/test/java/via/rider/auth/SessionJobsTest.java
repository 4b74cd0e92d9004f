/*
 * Covers two ways a signed-in rider loses the session, each ending in the same state: no stored
 * credentials and the splash screen as the next activity. Both start from
 * AuthJobsTest.startSignedIn and run the main looper so the sign-out work finishes before the
 * checks.
 */
package via.rider.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import kotlin.Unit;
import ridewithvia.RMVOnDemand.R;
import via.rider.LaunchApp;
import via.rider.account.data_manager.AccountManager;
import via.rider.activities.ProfileActivity;

/**
 * A rider's way out: logout from the profile, and the forced logout when the server ends the session.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SessionJobsTest {

    @Test
    public void logoutFromTheProfileEndsTheSession() throws Exception {
        // The token keys this rider's entry in the backend's sessions map, so the test can check
        // that the server side ended, not only the local credentials.
        String token = AuthJobsTest.startSignedIn();
        // As the side menu's "edit profile" opens it.
        Activity profile = LaunchApp.launchActivity(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        profile.findViewById(R.id.btnLogout).performClick();
        // The logout button only opens a confirmation dialog; the session ends once its confirm
        // text is clicked in the latest dialog's window.
        AuthJobsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(R.string.logout_yes));
        Intent next = LaunchApp.runFor(Duration.ofSeconds(5));
        assertFalse(AuthJobsTest.state().sessions.containsKey(token));
        assertFalse(AuthJobsTest.credentials().isPresent());
        assertEquals("via.rider.features.splash.SplashActivityKt", next.getComponent().getClassName());
    }

    @Test
    public void anEndedSessionSignsTheRiderOut() throws Exception {
        String token = AuthJobsTest.startSignedIn();
        // The session is removed on the server only, while the app still holds its credentials, so
        // the next account request is rejected.
        AuthJobsTest.state().sessions.remove(token);
        // Both callbacks do nothing, so the sign-out checked below can only come from the app's
        // own handling of the rejected session.
        AccountManager.get().fetchAccount(true, null, null, null, null, ok -> Unit.INSTANCE, failed -> Unit.INSTANCE);
        Intent next = LaunchApp.runFor(Duration.ofSeconds(5));
        assertFalse(AuthJobsTest.credentials().isPresent());
        // The cached account is cleared too, not just the credentials.
        assertNull(AccountManager.get().getData().getValue());
        assertEquals("via.rider.features.splash.SplashActivityKt", next.getComponent().getClassName());
    }
}
